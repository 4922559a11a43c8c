/*
 * Keeps a static registry of debug commands in four concurrent maps, one for exact names and one
 * each for prefix, suffix and regex wildcards. initialize must run first: it sets the shared name
 * prefix, registers list and help, then reads @DebugCommand from each candidate class and
 * instantiates it once to render usage text. create strips the prefix, tries the exact table, then
 * the prefix, suffix and regex tables, and returns a fresh named instance. The usage methods read
 * only the exact table, with the prefix added back to each key.
 */
package com.dalvidor.common.debug;

import com.alibaba.fastjson.JSONObject;
import com.beust.jcommander.JCommander;
import com.dalvidor.logger.LazyLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Helps register and lookup command in system.
 */
public final class DebugFactory {
	/**
	 * These are the only wildcard values accepted; any other non-empty value is logged and the
	 * class is skipped.
	 */
	private static final String _WILDCARD_PREFIX = "prefix";
	private static final String _WILDCARD_SUFFIX = "suffix";
	private static final String _WILDCARD_REGEX = "regex";

	/**
	 * Removed from incoming names and prepended in usage output; with prefix "dbg.", the input
	 * "dbg.list" looks up "list".
	 */
	private static String _prefix = "";
	private static final Map<String, BaseCommand.CommandInfo> _commands = new ConcurrentHashMap<>();
	private static final Map<String, BaseCommand.CommandInfo> _prefixes = new ConcurrentHashMap<>();
	private static final Map<String, BaseCommand.CommandInfo> _suffixes = new ConcurrentHashMap<>();
	private static final Map<String, BaseCommand.CommandInfo> _regexes = new ConcurrentHashMap<>();

	/**
	 * All available commands in system. Name should be unique in system.
	 */
	public static void initialize(List<Class> candidates) {
		// With an empty prefix, getCommandName returns names unchanged.
		initialize("", candidates);
	}

	/**
	 * All available commands in system. Name should be unique in system.
	 */
	public static void initialize(String prefix, List<Class> candidates) {
		// Must be set before registration, because every usage string built below embeds it.
		_prefix = prefix;
		try {
			// Registering list and help first means a candidate with either name and no wildcard
			// is rejected as a duplicate.
			ListCommand list = new ListCommand();
			_commands.put("list", new BaseCommand.CommandInfo("list", "List command and provides helping information",
					BaseCommand.usage(_prefix + "list", list), list.getClass()));
			HelpCommand help = new HelpCommand();
			_commands.put("help", new BaseCommand.CommandInfo("help", "Print help for given commands",
					BaseCommand.usage(_prefix + "help", help), help.getClass()));
			for (Class cls : candidates) {
				DebugCommand debug = (DebugCommand) cls.getAnnotation(DebugCommand.class);
				if (debug == null) {
					LazyLog.info("Ignoring none debug command class - " + cls.getSimpleName());
					continue;
				}
				String name = debug.name();
				String type = debug.type();
				String wildcard = debug.wildcard();
				if (StringUtils.isEmpty(name)) {
					LazyLog.error("Ignore debug command with empty name - " + cls.getSimpleName());
					continue;
				}
				try {
					// This instance only feeds JCommander for usage text. A missing no-arg
					// constructor or a class that is not a BaseCommand lands in the catch below
					// and skips just that class.
					BaseCommand cmd = (BaseCommand) cls.newInstance();
					if (StringUtils.isEmpty(wildcard)) {
						// The duplicate check applies to exact names only; the wildcard maps below
						// overwrite an earlier entry with the same name.
						if (_commands.containsKey(name)) {
							LazyLog.error().param("name", name).message("Ignore duplicated debug command - " + cls.getSimpleName());
							continue;
						}
						_commands.put(name, new BaseCommand.CommandInfo(name, debug.description(),
								BaseCommand.usage(_prefix + name, cmd), cls));
					} else if (StringUtils.equals(_WILDCARD_PREFIX, wildcard)) {
						_prefixes.put(name, new BaseCommand.CommandInfo(name, debug.description(),
								BaseCommand.usage(_prefix + name, cmd), cls));
					} else if (StringUtils.equals(_WILDCARD_SUFFIX, wildcard)) {
						_suffixes.put(name, new BaseCommand.CommandInfo(name, debug.description(),
								BaseCommand.usage(_prefix + name, cmd), cls));
					} else if (StringUtils.equals(_WILDCARD_REGEX, wildcard)) {
						_regexes.put(name, new BaseCommand.CommandInfo(name, debug.description(),
								BaseCommand.usage(_prefix + name, cmd), cls));
					} else {
						LazyLog.error().param("name", name).param("wildcard", wildcard).message("Not support wildcard command");
					}
				} catch (Exception e) {
					LazyLog.error().param("name", name).exception(e).message("Cannot instantiate debug command - " + cls.getSimpleName());
				}
			}
		} catch (Exception e) {
			LazyLog.error("Cannot initialize debug commands ...", e);
		}
	}
    
    /**
     * Add command into debug
     * 
     * @param name
     * @param description
     * @param args 
     */
	public static void addIfMissing(String name, String description, Object args) {
    	if (_commands.containsKey(name)) {
    		LazyLog.error().param("name", name).message("Ignore duplicated debug command - " + name);
    		return;
    	}
    	// Without an args object the entry has an empty usage string.
    	String usage = "";
    	if (args != null) {
    		JCommander commander = JCommander.newBuilder().programName(name).addObject(args).build();
    		StringBuilder sb = new StringBuilder();
    		commander.getUsageFormatter().usage(sb);
    		usage = sb.toString();
    	}
        // The null class makes create return null for this name, so these entries are for listing
        // and help only.
        _commands.put(name, new BaseCommand.CommandInfo(name, description, usage, null));
    }

	public static String getCommandName(String name) {
		if (!StringUtils.isEmpty(_prefix) && name.startsWith(_prefix)) {
			name = name.substring(_prefix.length());
		}
		return name;
	}

	public static BaseCommand create(String command) {
		String name = getCommandName(command);
		BaseCommand.CommandInfo info = _commands.get(name);
		if (info == null) {
			// Map iteration order is unspecified, so when several prefixes match, which one wins
			// is not fixed.
			for (Map.Entry<String, BaseCommand.CommandInfo> entry : _prefixes.entrySet()) {
				if (name.startsWith(entry.getKey())) {
					info = entry.getValue();
					break;
				}
			}
			if (info == null) {
				for (Map.Entry<String, BaseCommand.CommandInfo> entry : _suffixes.entrySet()) {
					if (name.endsWith(entry.getKey())) {
						info = entry.getValue();
						break;
					}
				}
			}
			if (info == null) {
				for (Map.Entry<String, BaseCommand.CommandInfo> entry : _regexes.entrySet()) {
					// Among regex entries only the key "*" is checked, acting as a catch-all for
					// names that no earlier table matched.
					if ("*".equalsIgnoreCase(entry.getKey())) {
						info = entry.getValue();
						break;
					}
				}
			}
				}
		if (info == null) {
			// A plain BaseCommand throws DebugCommandNotFoundException from _handle, so handle
			// reports status 404.
			return new BaseCommand();
		}
		try {
			if (info.getClazz() == null) {
				return null;
			}
			BaseCommand cmd = (BaseCommand) info.getClazz().newInstance();
			// Stores the full stripped name, so a wildcard handler can still read a matched name
			// such as "compute.sample.cpu.5".
			cmd.setName(name);
			return cmd;
		} catch (Exception e) {
			return new BaseCommand();
		}
	}

    public static JSONObject usage(boolean verbose) {
        JSONObject jo = new JSONObject();
        // Only exact-name commands are listed; wildcard commands never appear here.
        _commands.forEach((name, info) -> {
        	if (verbose) {
            	jo.put(_prefix + name, info.getDescription() + "\n" + info.getUsage());
        	} else {
            	jo.put(_prefix + name, info.getDescription());
        	}
        });
        return jo;
    }
    
    public static String usage(String command) {
    	if (!StringUtils.isEmpty(_prefix) && command.startsWith(_prefix)) {
    		command = command.substring(_prefix.length());
    	}
    	BaseCommand.CommandInfo info = _commands.get(command);
    	if (info == null) {
    		// Thrown through help or list, this reaches BaseCommand.handle and becomes a 404
    		// response.
    		throw new DebugCommandNotFoundException();
    	}
		return info.getDescription() + "\n" + info.getUsage();
    }

	private DebugFactory() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}
}
