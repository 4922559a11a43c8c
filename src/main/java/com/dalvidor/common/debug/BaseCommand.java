package com.dalvidor.common.debug;

import com.alibaba.fastjson.JSONObject;
import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a command with more structural hierarchy of a command. This allows a command can accept sub-command or parameters
 * that customize the behavior of a command. 
 */
public class BaseCommand<T> {
    protected String _name = "";
	public static final int STATUS_OK = 200;
	public static final int STATUS_BAD_REQUEST = 400; // Only used for invalid arguments provided by client to backend
	public static final int STATUS_NOT_FOUND = 404;
	public static final int STATUS_UNKNOWN = 500;
    protected String _extra = "";
    protected String _arguments = "";
    @Parameter
    protected List<String> _parameters = new ArrayList<>();

	/** Returns an JSON value and render information back to caller */
	public JSONObject handle(T context) {
		JSONObject jo = new JSONObject();
		// An argument parse failure returns 400 and _handle is never called.
		try {
			_prepareArguments(); // Allow derived class override it's behavior by calling JCommander.parse again
		} catch (Exception ex) {
			jo.put("status", STATUS_BAD_REQUEST);
			jo.put("data", "Invalid arguments provided - " + ex.getMessage());
			return jo;
		}
		try {
			Object data = _handle(context);
			jo.put("status", STATUS_OK);
			jo.put("data", data);
		} catch (DebugCommandNotFoundException ex) {
			jo.put("status", STATUS_NOT_FOUND);
			jo.put("data", "Command not found");
		} catch (Exception ex) {
			jo.put("status", STATUS_UNKNOWN);
			jo.put("data", ex.getMessage());
		}
		return jo;
	}

	/** Generate usage hint */
	public static String usage(String name, BaseCommand cmd) {
		JCommander commander = JCommander.newBuilder().programName(name).addObject(cmd).build();
		StringBuilder sb = new StringBuilder();
		commander.getUsageFormatter().usage(sb);
		return sb.toString();
	}

	protected void _prepareArguments() {
		List<String> args = new ArrayList<>();
		// Empty arguments parse an empty array, so fields keep their defaults.
		if (!StringUtils.isEmpty(_arguments)) {
			args = ArgumentParser.tokenize(StringUtils.trim(_arguments));
		}
		// The whole instance is the JCommander target. @Parameter fields in subclasses are filled,
		// and unnamed tokens go to _parameters.
		JCommander commander = JCommander.newBuilder().addObject(this).build();
		commander.parse(args.toArray(new String[0]));
	}

	/**
	 * The default is "not found". DebugFactory.create returns a plain BaseCommand for unresolved
	 * names, which therefore answers 404.
	 */
	protected Object _handle(T context) throws Exception {
		throw new DebugCommandNotFoundException();
	}


    public String getName() {
        return _name;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public String getExtra() {
        return _extra;
    }

    public void setExtra(String _extra) {
        this._extra = _extra;
    }

    public String getArguments() {
        return _arguments;
    }

    public void setArguments(String _arguments) {
        this._arguments = _arguments;
    }

    public List<String> getParameters() {
        return _parameters;
    }


    /**
     * Represent information about a command
     * 
     */
    @Data
    public static final class CommandInfo {
		public CommandInfo(String type, String description, String usage, Class clazz) {
			this._type = type;
			this._description = description;
			this._usage = usage;
			this._clazz = clazz;
		}

		private final String _type;
		private final String _description;
		private final String _usage;
		private final Class _clazz;
	}
}
