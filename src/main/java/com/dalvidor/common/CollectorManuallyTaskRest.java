package com.dalvidor.common;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A task run on demand. Which fields apply depends on _scriptType.
 */
public class CollectorManuallyTaskRest {
    public final static String TYPE_GROOVY = "groovy";
    public final static String TYPE_DEBUGCOMMAND = "debugCommand";
    /**
     * The string literal is what gets compared, not the constant name. Renaming or respelling the
     * literal changes what matches.
     */
    public final static String TYPE_DAILTEST_MANUALLY = "dailTestManually";
    public final static String TYPE_DAILTEST_INPUT = "dailTestInput";
    /**
     * This value differs from the constant's name. Keep the literal as it is.
     */
    public final static String TYPE_REMOTE_ACCESS = "removeAccess";

    public final static String TYPE_REMOTE_ACCESS_PARAM_REMOTEHOST = "remotehost";
    public final static String TYPE_REMOTE_ACCESS_PARAM_ZPHOST = "zphost";
    public final static String TYPE_REMOTE_ACCESS_PARAM_REMOTEPORT = "remoteport";
    public final static String TYPE_REMOTE_ACCESS_PARAM_ZPPORT = "zpport";

    /**
     * Three consecutive int codes. Start, end and data must stay distinct from each other.
     */
    public final static int TYPE_REMOTE_ACCESS_START = 0x11111111;
    public final static int TYPE_REMOTE_ACCESS_END = 0x11111112;

    public final static int TYPE_REMOTE_ACCESS_DATA = 0x11111113;


    @Setter
    @Getter
    String _id;


    @Setter
    @Getter
    String _accountId;

    @Setter
    @Getter
    String _description;

    @Setter
    @Getter
    String _scriptType;

    /**
     * When scriptType is 'command' then specify command here
     */
    @Getter
    @Setter
    String _command;

    /**
     * When scriptType is 'command' then specify command arguments here
     */
    @Getter
    @Setter
    List<String> _arguments;

    /**
     * When scriptType is 'groovy' then specify codes here
     */
    @Getter
    @Setter
    String _script;

    /**
     * When scriptType is 'groovy' and used zp script registry
     * The external script id of script registry
     */
    @Getter
    @Setter
    String _scriptId;


    /**
     * Stays 0 unless it is set.
     */
    @Setter
    @Getter
    long _waitSec = 0;

    @Getter
    @Setter
    Map<String, Object> _parameters;
}
