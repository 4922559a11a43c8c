// Example: a debug console built on the library. Its program arguments are one typed command
// line: the first word names the command, the rest are its arguments. Run after the build:
//   java -cp "target/classes:target/lib/*" examples/DebugConsole.java labels app=web zone=eu
import com.alibaba.fastjson.JSONObject;
import com.dalvidor.common.debug.BaseCommand;
import com.dalvidor.common.debug.DebugCommand;
import com.dalvidor.common.debug.DebugFactory;
import com.dalvidor.common.tsdb.DataTagSet;
import com.dalvidor.common.util.DataLabels;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DebugConsole {

    /** Turns key=value arguments into a tag set and answers with its names, values and hash. */
    @DebugCommand(name = "labels", type = "example", description = "Build a tag set from key=value arguments")
    public static class LabelsCommand extends BaseCommand<Object> {
        @Override
        protected Object _handle(Object context) {
            Map<String, String> labels = new LinkedHashMap<>();
            for (String pair : _parameters) {
                String[] keyValue = pair.split("=", 2);
                labels.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            DataTagSet tags = DataLabels.fromMap(labels);
            JSONObject answer = new JSONObject(true);
            answer.put("names", tags.tagNames());
            answer.put("values", tags.tagValues());
            answer.put("hash", tags.hash().toString());
            return answer;
        }
    }

    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: DebugConsole COMMAND [ARGUMENTS...]");
            System.exit(2);
        }
        DebugFactory.initialize(List.<Class>of(LabelsCommand.class));
        BaseCommand<?> command = DebugFactory.create(args[0]);
        command.setArguments(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
        System.out.println(command.handle(null).toJSONString());
    }
}
