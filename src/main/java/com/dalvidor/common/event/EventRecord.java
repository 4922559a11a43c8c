package com.dalvidor.common.event;

import com.alibaba.fastjson.JSONObject;
import com.dalvidor.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EventRecord {
    public static final String level_Info = "info";
    public static final String level_Warn = "warn";
    public static final String level_Error = "error";
    public static final String level_Fatal = "fatal";

    public static final String event_type_tagName = "event_type";

    /** system alert, user definition */
    public static final String system_event = "system";
    public static final String user_event = "user";

    private String _eid;

    private String _level = level_Info;

    private Map<String, String> _tags;

    /**
     * The timestamp of event happening.
     */
    private long _timestamp;

    /**
     * Does the event has the start point?
     */
    private boolean _stateful = false;

    /**
     * The catalogs for user to filter and search
     */
    private List<String> _catalogs = new ArrayList<>();
    /**
     * The detail of the event
     */
    private String _data;

    /**
     * When the event happens?
     */
    private long _startAt = 0;

    /**
     * When the event recovers?
     */
    private long _endAt = 0;

    private boolean _isCron = false;

    private boolean _isAcked = false;

    public boolean hasCleared() {
        // Strictly later end only: a stateless event after recordData has equal start and end, so
        // it never counts as cleared.
        return _endAt > _startAt;
    }

    public boolean isLevelOK() {
        // A null or empty level counts as info; every other value, including unknown ones, is not
        // OK.
        return StringUtils.isEmpty(_level) || level_Info.equals(_level);
    }

    /**
     * Side effect: for a stateless event this overwrites _startAt and _endAt with _timestamp
     * before serialising.
     */
    public JSONObject recordData(){
        JSONObject jo = new JSONObject();
        jo.put("data", _data);
        jo.put("level", _level);

        if (!_stateful) {
            // a stateless event starts and ends at its timestamp
            _startAt = _timestamp;
            _endAt = _timestamp;
        }

        // Zero means unset, so the key is left out rather than written as 0.
        if (_startAt > 0) {
            jo.put("startAt", _startAt);
        }
        if (_endAt > 0) {
            jo.put("endAt", _endAt);
        }

        jo.put("catalogs", _catalogs);
        jo.put("isCron", _isCron);
        jo.put("isAcked", _isAcked);
        return jo;
    }
}
