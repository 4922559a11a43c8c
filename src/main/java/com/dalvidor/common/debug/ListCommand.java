package com.dalvidor.common.debug;

import com.beust.jcommander.Parameter;

import org.apache.commons.lang3.StringUtils;

/**
 * Specify a debug command to list all available commands and accept optional parameters
 * that add usage information or select a single command.
 */
@DebugCommand(name = "list", type = "system", description = "List commands available in system")
public class ListCommand extends BaseCommand {
	@Parameter(names = { "--verbose","-v" }, description = "If given, also give usage information")
	private boolean _verbose = false;
	@Parameter(names = { "--command","-c" }, description = "Get usage information for given command")
	private String _command = "";
	
	@Override
	protected Object _handle(Object context) throws Exception {
		// When -c is given it takes precedence, and -v is ignored.
		if (StringUtils.isEmpty(_command)) {
			return DebugFactory.usage(_verbose);
		} else {
			// An unknown or wildcard command throws DebugCommandNotFoundException, which handle
			// turns into 404.
			return DebugFactory.usage(_command);
		}
	}
}
