/*
 * Lombok data holder for an agent id, a path, and JSON params, processors and extractors; each
 * JSON field starts out empty rather than null.
 */
package com.dalvidor.common.pojo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import lombok.Data;

@Data
public class UploadLogParams {
    private String _agentId;
    private String _path;
    private JSONObject _params = new JSONObject();
    private JSONArray _processors = new JSONArray();
    private JSONObject _extractors = new JSONObject();
}
