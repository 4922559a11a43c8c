package com.dalvidor.common;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class MonitorTask implements Serializable {
    /**
     * Changing this breaks deserialization of instances serialized before the change.
     */
    private static final long serialVersionUID = -466321103000777828L;

    /**
     * specify which channel the task's data will be published to.
     */
    public static final String CHANNEL_FIELD = "_channel";
    public static final String CHANNEL_DEFAULT = "default";
    long _id;
    String _resourceId;
    String _accountId;
    String _scriptId;
    long _frequency;
    String _name;

    //runtime state
    String _status = "Not Executed";
    String _sdStatus = "Not Executed";

    //tracing
    boolean _tracing = false;
    String _tracingPattern = StringUtils.EMPTY;

    /**
     * the next tasks which are related to current task
     */
    private JSONObject _nextTask = new JSONObject();

    /**
     * Only a change in frequency, resource or script counts. Name, status and tracing edits do
     * not. Two null ids compare equal.
     */
    public boolean needReschedule(MonitorTask copy) {
        return _frequency != copy._frequency || !StringUtils.equals(_resourceId, copy._resourceId)
                || !StringUtils.equals(_scriptId, copy._scriptId);
    }
}
