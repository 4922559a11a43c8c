/*
 * Static helpers that detect, read and strip trace markers on three tag containers: fastjson
 * JSONObject, raw Map, and DataTagSet.
 */
package com.dalvidor.common;

import com.alibaba.fastjson.JSONObject;
import com.dalvidor.common.tsdb.DataTagSet;

import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public final class TracingUtils {

    /**
     * Public mutable flag.
     */
    public static boolean ENABLED = true;

    /**
     * Tracing requires a `_traceId` key to be present and a non-empty `_resource` value. The
     * `_traceId` value itself is not examined.
     */
    public static boolean isTracing(JSONObject tags) {
        return tags.containsKey("_traceId") && !StringUtils.isEmpty(tags.getString("_resource"));
    }

    public static boolean isTracing(Map labels) {
        return labels.containsKey("_traceId") && !StringUtils.isEmpty(Objects.toString(labels.get("_resource")));
    }

    /**
     * Unlike the other two variants, this one requires the `_traceId` tag's own value to be
     * non-empty.
     */
    public static boolean isTracing(DataTagSet tags) {
        return tags.hasTag("_traceId") && !StringUtils.isEmpty(tags.getTagValue("_traceId"));
    }

    /**
     * For JSONObject and Map, the trace ID returned is the `_resource` value, not the `_traceId`
     * value.
     */
    public static String getTraceID(JSONObject tags) {
         return tags.getString("_resource");
    }

    public static String getTraceID(Map labels) {
        return Objects.toString(labels.get("_resource"));
    }

    public static String getTraceID(DataTagSet tags) {
        return tags.getTagValue("_traceId");
    }

    /**
     * Removes only the `_traceId` key and leaves `_resource` in place.
     */
    public static void removeTraceID(JSONObject tags) {
        tags.remove("_traceId");
    }

    public static void removeTraceID(Map tags) {
        tags.remove("_traceId");
    }

    public static void removeTraceID(DataTagSet tags) {
        tags.removeTag("_traceId");
    }

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private TracingUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
