/*
 * Field holder for one monitoring script: a collect script and an sd script, each with its own
 * data type, script type and interval.
 */
package com.dalvidor.common;

import lombok.Data;

@Data
public class MonitorScript {
    String _id;
    String _display;
    String _collectDataType;
    String _collectScript;
    /**
     * The string value "http" that `_collectScriptType` can be compared against.
     */
    public static final String COLLECT_SCRIPT_TYPE_DAILTEST_HTTP = "http";
    String _collectScriptType;
    String _sdDataType;
    String _sdScript;
    String _sdInterval;
    String _sdScriptType;
    String  _collectInterval;
}
