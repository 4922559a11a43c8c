/*
 * Serializable monitored resource with Lombok accessors. Its JSON attributes and per-script
 * parameter objects are read through helpers that either return a fallback or throw. Both JSON
 * maps start empty, so lookups on a new instance give defaults.
 */
package com.dalvidor.common;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class MonitorResource implements Serializable {
    private static final long serialVersionUID = 5605644236692454784L;

    @Setter
    @Getter
    String _id;

    @Setter
    @Getter
    String _accountId;

    @Setter
    @Getter
    String _mpiId;

    @Setter
    @Getter
    String _mpId;


    @Setter
    @Getter
    String _name;

    @Setter
    @Getter
    String[] _tags;


    @Getter
    @Setter
    JSONObject _attributes = new JSONObject();

    @Getter
    @Setter
    JSONObject _scriptParams = new JSONObject();

    public String getAttribute(String name, String def) {
        String val = _attributes.getString(name);
        return val == null ? def : val;
    }

    public Boolean getAttributeAsBoolean(String name, Boolean def) {
        Boolean val = _attributes.getBoolean(name);
        return val == null ? def : val;
    }

    public String getAttribute(String name) {
        String val = _attributes.getString(name);
        if (val == null) {
            // Unlike the two-argument form, a missing key here is an error rather than a default.
            throw new IllegalArgumentException("lack the required param " + name);
        }
        return val;
    }

    public JSONObject getScriptParamJson(String externalScriptId) {
        JSONObject params = _scriptParams.getJSONObject(externalScriptId);
        if (params == null) {
            // For an unknown script id, this returns a new empty object that is never stored in
            // _scriptParams, so writes to it are lost.
            return new JSONObject();
        }
        return params;
    }
}
