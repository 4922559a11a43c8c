package com.dalvidor.common.debug;

/**
 * Specify a debug command to print usage information for one or more given commands.
 */
@DebugCommand(name = "help", type = "system", description = "Print help command for given commands")
public class HelpCommand extends BaseCommand {
	@Override
	protected Object _handle(Object context) throws Exception {
		if (_parameters.isEmpty()) {
			return "Missing command! Give one or more commands to see their usage hints!";
		}
		StringBuilder sb = new StringBuilder();
		// Each entry is an unnamed token parsed into _parameters.
		for (Object cmd : _parameters) {
			sb.append("Usage for ").append(cmd).append(":\n");
			sb.append("======================================================\n");
			// A single unknown name throws, so the whole response is 404 and no partial output is
			// returned.
			sb.append(DebugFactory.usage(cmd.toString()));
			sb.append("\n");
		}
		return sb.toString();
	}
}
