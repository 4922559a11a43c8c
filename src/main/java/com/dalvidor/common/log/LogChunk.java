/*
 * Groups log lines that share one tag map and measures their total size. It renders them as a Loki
 * push body holding a single stream, and turns the tags into a hash that does not depend on map
 * order.
 */
package com.dalvidor.common.log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LogChunk {
    @Builder.Default
    private Map<String, String> _tags = new HashMap<>();

    @Builder.Default
    private List<LogLine> _logs = new ArrayList<>();

    /**
     * Tag keys have '-', '.' and '/' replaced by '_', so "k8s.pod-name" becomes "k8s_pod_name".
     */
    private static final Pattern pattern = Pattern.compile("[-./]");

    /**
     * Adds up each line's length plus four.
     */
    public int size() {
        return _logs.stream().map(LogLine::size)
                .reduce(0, Integer::sum);
    }

    public String toLokiPayload() {
        JSONObject loki = new JSONObject();
        JSONArray streams = new JSONArray();
        loki.put("streams", streams);

        JSONObject stream = new JSONObject();
        streams.add(stream);

        JSONObject tags = new JSONObject();
        // Keys that clean to the same name collide, and the later one in map iteration order wins.
        _tags.forEach((k, v) -> tags.put(pattern.matcher(k).replaceAll("_"), v));
        // This label is set after the user tags, so it overrides a tag of the same key.
        tags.put("__zp_metrics_type__", "log");
        stream.put("stream", tags);

        JSONArray values = new JSONArray();
        stream.put("values", values);

        for (LogLine line : _logs) {
            // The stamp is the current time in nanoseconds (milliseconds × 1,000,000), not the
            // line's own timestamp.
            values.add(Lists.newArrayList(
                    "" + System.currentTimeMillis() * 1000000,
                    line.getLine()));
        }

        return loki.toString();
    }
    
    /**
     * Hash of the sorted key=value tag pairs.
     */
    public String asLogChunkHash(){
    	List<String> list = new ArrayList<>(_tags.size());
    	_tags.forEach((key, value) -> list.add(key + "=" + value));
    	// The pairs are sorted, so map order is irrelevant but each value stays with its key.
    	Collections.sort(list);
    	// The result is String.hashCode of a text such as "a=1,b=2", so different tag maps can
    	// still collide.
    	return "" + Joiner.on(",").join(list).hashCode();
    }
}
