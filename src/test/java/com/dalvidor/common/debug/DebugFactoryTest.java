/*
 * Tests DebugFactory lookup and the answers of BaseCommand subclasses registered through
 * initialize, which each test calls first. Every command runs the same way, created by name, given
 * an argument line, then handled, and answers JSON with a status and data.
 */
package com.dalvidor.common.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.beust.jcommander.Parameter;

import java.util.List;

import org.junit.jupiter.api.Test;

class DebugFactoryTest {

    @DebugCommand(name = "echo", description = "Echoes its text")
    public static class EchoCommand extends BaseCommand<Object> {
        /**
         * -t is parsed by JCommander from the argument line; the text boom makes _handle throw,
         * which the answer reports as status 500.
         */
        @Parameter(names = "-t", description = "The text to echo")
        private String _text = "";

        @Override
        protected Object _handle(Object context) {
            if ("boom".equals(_text)) {
                throw new IllegalStateException("boom");
            }
            return _name + ":" + _text;
        }
    }

    /** Answers with the name it was created under. */
    public static class NameCommand extends BaseCommand<Object> {
        @Override
        protected Object _handle(Object context) {
            return _name;
        }
    }

    /**
     * These subclasses add only a wildcard registration, so each answers with the name it matched.
     */
    @DebugCommand(name = "sample.", wildcard = "prefix")
    public static class SampleCommand extends NameCommand {
    }

    @DebugCommand(name = ".total", wildcard = "suffix")
    public static class TotalCommand extends NameCommand {
    }

    @DebugCommand(name = "*", wildcard = "regex")
    public static class AnyCommand extends NameCommand {
    }

    private static JSONObject run(String name, String arguments) {
        BaseCommand command = DebugFactory.create(name);
        command.setArguments(arguments);
        return command.handle(null);
    }

    @Test
    void commandsAnswerWithStatusAndData() {
        // String.class is not a command and is expected not to stop initialization; names are
        // listed under the dbg. prefix, which may be omitted when running a command.
        DebugFactory.initialize("dbg.", List.of(EchoCommand.class, String.class));

        // Quoted text stays one token with its inner double space, and an apostrophe inside double
        // quotes is kept.
        JSONObject echo = run("dbg.echo", " -t \"hello  world\" ");
        assertEquals(200, echo.getIntValue("status"));
        assertEquals("echo:hello  world", echo.getString("data"));
        assertEquals("echo:it's", run("echo", "-t \"it's\"").getString("data"));
        assertEquals(500, run("echo", "-t boom").getIntValue("status"));
        // -c without its value is an argument error, answered with 400.
        assertEquals(400, run("list", "-c").getIntValue("status"));

        // list -v maps each name to its description, a newline and its usage; plain list gives
        // only descriptions, and -c with a name gives that command's usage.
        JSONObject verbose = run("dbg.list", "-v").getJSONObject("data");
        assertTrue(verbose.getString("dbg.echo").startsWith("Echoes its text\n"));
        assertTrue(verbose.getString("dbg.echo").contains("-t"));
        assertTrue(verbose.containsKey("dbg.help"));
        assertEquals("Echoes its text", run("list", "").getJSONObject("data").getString("dbg.echo"));
        assertTrue(run("list", "-c dbg.echo").getString("data").contains("The text to echo"));

        String help = run("help", "echo list").getString("data");
        assertTrue(help.contains("Usage for echo:") && help.contains("Usage for list:"));
        // help answers 404 if any named command is unknown, even when others exist.
        assertEquals(404, run("help", "echo nosuch").getIntValue("status"));

        // addIfMissing adds an entry under the prefix but leaves an existing command's description
        // unchanged.
        DebugFactory.addIfMissing("ext", "An external command", null);
        DebugFactory.addIfMissing("echo", "Replaced", null);
        JSONObject listed = run("list", "").getJSONObject("data");
        assertEquals("An external command", listed.getString("dbg.ext"));
        assertEquals("Echoes its text", listed.getString("dbg.echo"));
    }

    @Test
    void wildcardsAreTriedAfterExactNames() {
        DebugFactory.initialize("dbg.", List.of(SampleCommand.class, TotalCommand.class));
        // nosuch matches neither the sample. prefix nor the .total suffix; matching names answer
        // with the full name minus dbg., e.g. sample.cpu.5.
        assertEquals(404, run("dbg.nosuch", "").getIntValue("status"));
        assertEquals("sample.cpu.5", run("dbg.sample.cpu.5", "").getString("data"));
        assertEquals("disk.total", run("disk.total", "").getString("data"));

        DebugFactory.initialize("dbg.", List.of(AnyCommand.class));
        assertEquals("nosuch", run("dbg.nosuch", "").getString("data"));
        // The regex * command matches any name, yet list -c is expected to give 404 for sample.,
        // so -c does not resolve names through wildcards.
        assertEquals(404, run("list", "-c sample.").getIntValue("status"));
    }
}
