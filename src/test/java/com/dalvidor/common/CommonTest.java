/*
 * Unit tests for the common value types that build objects in memory, sometimes pass them through
 * fastjson, and assert on the results, with no state shared between tests. They pin down tuple
 * equality and hashing, the trace markers read from JSON, maps and tag sets, a log chunk's Loki
 * payload and hash, event and report JSON, version ordering, and which message fields survive a
 * JSON round trip.
 */
package com.dalvidor.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvidor.common.event.EventRecord;
import com.dalvidor.common.log.LogChunk;
import com.dalvidor.common.log.LogLine;
import com.dalvidor.common.pojo.PubSubMsg;
import com.dalvidor.common.pojo.UploadLogParams;
import com.dalvidor.common.tsdb.DataTagSet;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CommonTest {

    @Test
    void tupleThroughItsBase() {
        // pair keeps its Tuple2 type for swap at the end, while tuple exercises only the abstract
        // positional API.
        Tuple2<String, Integer> pair = Tuple2.of("a", 1);
        Tuple tuple = pair;
        assertEquals(2, tuple.getArity());
        assertEquals("a", tuple.<String>getField(0));
        // setField takes the value first and the position second, so this stores 2 at position 1,
        // replacing the Integer 1.
        tuple.setField(2, 1);
        assertEquals(Integer.valueOf(2), tuple.getField(1));
        // Position 2 on a two-field tuple and position -1 are both expected to throw
        // IndexOutOfBoundsException rather than return null.
        assertThrows(IndexOutOfBoundsException.class, () -> tuple.getField(2));
        assertThrows(IndexOutOfBoundsException.class, () -> tuple.setField("x", -1));

        Tuple copy = tuple.copy();
        assertNotSame(tuple, copy);
        assertEquals(tuple, copy);
        assertEquals(tuple.hashCode(), copy.hashCode());
        // After the setField above pair is ("a", 2), so swap gives (2, "a").
        assertEquals(Tuple2.of(2, "a"), pair.swap());
        assertNotEquals(Tuple2.of("a", null), pair);
        // A tuple made with no arguments is expected to equal one holding two nulls and to hash to
        // 0.
        assertEquals(new Tuple2<>(), Tuple2.of(null, null));
        assertEquals(0, new Tuple2<>().hashCode());
    }

    @Test
    void tracingOnJsonMapAndTagSet() {
        // On a JSONObject, tracing needs a non-empty _resource as well as _traceId, and getTraceID
        // returns the _resource value, not the _traceId value.
        JSONObject json = new JSONObject();
        json.put("_traceId", "t1");
        json.put("_resource", "r1");
        assertTrue(TracingUtils.isTracing(json));
        assertEquals("r1", TracingUtils.getTraceID(json));
        json.put("_resource", "");
        assertFalse(TracingUtils.isTracing(json));
        TracingUtils.removeTraceID(json);
        assertFalse(json.containsKey("_traceId"));

        // On a plain Map the _traceId key alone is enough for isTracing, and with no _resource
        // entry getTraceID gives the text "null".
        Map<String, Object> map = new HashMap<>();
        map.put("_traceId", "t1");
        assertTrue(TracingUtils.isTracing(map));
        assertEquals("null", TracingUtils.getTraceID(map));
        TracingUtils.removeTraceID(map);
        assertFalse(TracingUtils.isTracing(map));

        // On a tag set an empty _traceId value does not count, and adding the tag again replaces
        // the value, which getTraceID then returns.
        DataTagSet tags = new DataTagSet();
        tags.addTag("_traceId", "");
        assertFalse(TracingUtils.isTracing(tags));
        tags.addTag("_traceId", "t2");
        assertTrue(TracingUtils.isTracing(tags));
        assertEquals("t2", TracingUtils.getTraceID(tags));
        TracingUtils.removeTraceID(tags);
        assertFalse(tags.hasTag("_traceId"));
    }

    @Test
    void logChunkPayloadSizeAndHash() {
        // LinkedHashMap fixes the tag order so the reordered map below can show that the hash
        // ignores order.
        Map<String, String> tags = new LinkedHashMap<>();
        tags.put("k8s.pod-name", "web");
        tags.put("a/b", "x");
        LogChunk chunk = LogChunk.builder().tags(tags)
                .logs(List.of(new LogLine(1L, "ab"), LogLine.builder().timestamp(2L).line("cde").build())).build();
        JSONObject stream = JSON.parseObject(chunk.toLokiPayload()).getJSONArray("streams").getJSONObject(0);
        // Tag names are expected with dots, dashes and slashes turned into underscores, plus an
        // added __zp_metrics_type__ label set to log.
        assertEquals(Map.of("k8s_pod_name", "web", "a_b", "x", "__zp_metrics_type__", "log"),
                stream.getJSONObject("stream").getInnerMap());
        JSONArray values = stream.getJSONArray("values");
        assertEquals(2, values.size());
        assertEquals("cde", values.getJSONArray(1).getString(1));
        // The timestamp given as 1L is expected to be written as a 19-character string.
        assertEquals(19, values.getJSONArray(0).getString(0).length());
        assertEquals(13, chunk.size());
        // A chunk from an empty builder must size to 0 and hash like a chunk from the no-argument
        // constructor.
        LogChunk empty = LogChunk.builder().build();
        assertEquals(0, empty.size());
        assertEquals(new LogChunk().asLogChunkHash(), empty.asLogChunkHash());

        Map<String, String> reversed = new LinkedHashMap<>();
        reversed.put("a/b", "x");
        reversed.put("k8s.pod-name", "web");
        // other holds the same tags in reverse insertion order, so equal hashes show that tag
        // order does not affect asLogChunkHash.
        LogChunk other = new LogChunk();
        other.setTags(reversed);
        assertEquals(chunk.asLogChunkHash(), other.asLogChunkHash());
        // Changing the map after setTags is expected to change other's hash, so the chunk reads
        // the map it was given.
        reversed.put("a/b", "y");
        assertNotEquals(chunk.asLogChunkHash(), other.asLogChunkHash());
    }

    @Test
    void eventRecordDataAndState() {
        // A stateless event uses its timestamp, 1000, as both startAt and endAt in recordData; at
        // warn level it is neither cleared nor level OK.
        EventRecord event = new EventRecord();
        event.setTimestamp(1000L);
        event.setData("disk full");
        event.setLevel(EventRecord.level_Warn);
        JSONObject record = event.recordData();
        assertEquals("disk full", record.getString("data"));
        assertEquals("warn", record.getString("level"));
        assertEquals(1000L, record.getLongValue("startAt"));
        assertEquals(1000L, record.getLongValue("endAt"));
        assertFalse(event.hasCleared());
        assertFalse(event.isLevelOK());

        // A stateful event reports its own startAt, 100, instead of the timestamp 5, and omits
        // endAt until one is set.
        EventRecord stateful = new EventRecord();
        stateful.setStateful(true);
        stateful.setTimestamp(5L);
        stateful.setStartAt(100L);
        JSONObject open = stateful.recordData();
        assertEquals(100L, open.getLongValue("startAt"));
        assertFalse(open.containsKey("endAt"));
        // With no level set, and again with level null, isLevelOK is expected to be true; setting
        // endAt marks the event cleared.
        assertTrue(stateful.isLevelOK());
        stateful.setEndAt(200L);
        assertTrue(stateful.hasCleared());
        stateful.setLevel(null);
        assertTrue(stateful.isLevelOK());
    }

    @Test
    void reportDataJson() {
        // The builder is given a mutable labels map; a DataEntry from the no-argument constructor
        // has none, and setLabel on it throws NullPointerException, as the last assertion checks.
        DataEntry entry = DataEntry.builder().epoch(1L).value(2.5).labels(new HashMap<>()).metricName("cpu").build();
        entry.setLabel("host", "a");
        Map<String, String> labels = new HashMap<>();
        labels.put("job", "node");
        ReportData report = new ReportData(labels);
        assertTrue(report.empty());
        // The same entry added twice counts twice, so entries are not deduplicated, and the array
        // constructor's entries likewise gain appended ones.
        report.addEntry(entry);
        report.addEntry(entry);
        assertEquals(2, report.entries());

        // toString is expected to produce JSON with the report labels under labels and each entry,
        // with its own labels and metricName, under dataEntries.
        JSONObject json = JSON.parseObject(report.toString());
        assertEquals("node", json.getJSONObject("labels").getString("job"));
        JSONObject second = json.getJSONArray("dataEntries").getJSONObject(1);
        assertEquals("cpu", second.getString("metricName"));
        assertEquals("a", second.getJSONObject("labels").getString("host"));

        ReportData fromArray = new ReportData(new DataEntry[]{entry});
        fromArray.addEntry(entry);
        assertEquals(2, fromArray.entries());
        assertFalse(entry.isNaN());
        assertTrue(DataEntry.builder().isNaN(true).build().isNaN());
        assertThrows(NullPointerException.class, () -> new DataEntry().setLabel("a", "b"));
    }

    @Test
    void releaseVersionOrder() {
        assertTrue(ReleaseVersion.from("2.0.0").newerThan(ReleaseVersion.from("1.9.9")));
        // Parts compare as numbers, not text: 1.10.0 is newer than 1.9.9, and equal versions are
        // neither newer nor older.
        assertTrue(ReleaseVersion.from("1.10.0").newerThan(ReleaseVersion.from("1.9.9")));
        assertTrue(ReleaseVersion.from("1.2.3").olderThan(ReleaseVersion.from("1.2.4")));
        assertFalse(ReleaseVersion.from("1.2.3").newerThan(ReleaseVersion.from("1.2.3")));
        assertFalse(ReleaseVersion.from("1.2.3").olderThan(ReleaseVersion.from("1.2.3")));
        // Text that does not parse, or has only two parts, is expected to give 0.0.0.
        assertEquals(new ReleaseVersion(0, 0, 0), ReleaseVersion.from("x.y"));
        assertEquals(new ReleaseVersion(0, 0, 0), ReleaseVersion.from("1.2"));
    }

    @Test
    void monitorConfigurationFromJson() {
        // Builds a resource, script and task keyed by id, then reads them back from JSON so every
        // check below runs on deserialized objects.
        MonitorResource resource = new MonitorResource();
        resource.getAttributes().put("host", "a");
        resource.getAttributes().put("tls", "true");
        JSONObject params = new JSONObject();
        params.put("k", 1);
        resource.getScriptParams().put("s1", params);
        MonitorTask task = new MonitorTask();
        task.setId(1L);
        task.setFrequency(60L);
        task.setResourceId("r");
        task.setScriptId("s");
        MonitorScript script = new MonitorScript();
        script.setCollectInterval("60");
        MonitorTasks tasks = new MonitorTasks();
        tasks.getResources().put("r", resource);
        tasks.getScripts().put("s", script);
        tasks.getTaskInstances().put(1L, task);

        MonitorTasks read = JSON.parseObject(JSON.toJSONString(tasks), MonitorTasks.class);
        MonitorResource res = read.getResources().get("r");
        assertEquals("a", res.getAttribute("host"));
        assertEquals("def", res.getAttribute("port", "def"));
        // A missing attribute with no default throws IllegalArgumentException whose message is
        // "lack the required param " followed by the attribute name.
        assertEquals("port", assertThrows(IllegalArgumentException.class, () -> res.getAttribute("port"))
                .getMessage().replace("lack the required param ", ""));
        // The text true reads as boolean true, and an absent key gives the default false.
        assertTrue(res.getAttributeAsBoolean("tls", false));
        assertFalse(res.getAttributeAsBoolean("absent", false));
        assertEquals(1, res.getScriptParamJson("s1").getIntValue("k"));
        // getScriptParamJson for an unknown script returns an empty object that is not stored, so
        // the put on it is lost and a second call is empty again.
        res.getScriptParamJson("s2").put("x", 1);
        assertTrue(res.getScriptParamJson("s2").isEmpty());
        assertEquals("60", read.getScripts().get("s").getCollectInterval());

        // copy is the deserialized task, a separate object from task, so edits to it leave task
        // unchanged.
        MonitorTask copy = read.getTaskInstances().get(1L);
        copy.setName("renamed");
        copy.setStatus("Executed");
        // Name and status changes do not call for rescheduling; a different script id or frequency
        // does.
        assertFalse(task.needReschedule(copy));
        copy.setScriptId("s2");
        assertTrue(task.needReschedule(copy));
        copy.setScriptId("s");
        copy.setFrequency(30L);
        assertTrue(task.needReschedule(copy));
    }

    @Test
    void messagesRoundTripThroughJson() {
        // Each message is written with fastjson and parsed back; the assertions show which fields
        // survive the trip.
        CollectorManuallyTaskRest task = new CollectorManuallyTaskRest();
        task.setId("t1");
        task.setScriptType(CollectorManuallyTaskRest.TYPE_DEBUGCOMMAND);
        task.setCommand("list");
        task.setArguments(List.of("-v"));
        task.setParameters(Map.of("depth", 2));
        task.setWaitSec(5L);
        TasksMetaRest meta = new TasksMetaRest();
        meta.setTaskUpdatedEpoch(42L);
        meta.getTasks().add(task);
        TasksMetaRest metaBack = JSON.parseObject(JSON.toJSONString(meta), TasksMetaRest.class);
        assertEquals(42L, metaBack.getTaskUpdatedEpoch());
        CollectorManuallyTaskRest taskBack = metaBack.getTasks().get(0);
        assertEquals("t1", taskBack.getId());
        assertEquals("debugCommand", taskBack.getScriptType());
        assertEquals("list", taskBack.getCommand());
        assertEquals(List.of("-v"), taskBack.getArguments());
        assertEquals(2, taskBack.getParameters().get("depth"));
        assertEquals(5L, taskBack.getWaitSec());

        ActionResponse response = new ActionResponse();
        response.setCode(404);
        response.setMessage("missing");
        ActionResponse responseBack = JSON.parseObject(JSON.toJSONString(response), ActionResponse.class);
        assertEquals(404, responseBack.getCode());
        assertEquals("missing", responseBack.getMessage());

        CollectErrorMessageRest error = new CollectErrorMessageRest();
        error.setEpoch(7L);
        error.setTaskType(CollectErrorMessageRest.TYPE_SD);
        error.setMessage("timeout");
        CollectErrorMessageRest errorBack = JSON.parseObject(JSON.toJSONString(error), CollectErrorMessageRest.class);
        assertEquals(7L, errorBack.getEpoch());
        // TYPE_SD is the text sd, and costTimeInMs stays null when it was never set.
        assertEquals("sd", errorBack.getTaskType());
        assertEquals("timeout", errorBack.getMessage());
        assertEquals(null, errorBack.getCostTimeInMs());

        PubSubMsg msg = new PubSubMsg(PubSubMsg.BETA, PubSubMsg.accountUpdated, "{}", "acme");
        // PubSubMsg and UploadLogParams are compared with equals after the round trip, including
        // UploadLogParams' params map and processors list.
        assertEquals(msg, JSON.parseObject(JSON.toJSONString(msg), PubSubMsg.class));
        UploadLogParams upload = new UploadLogParams();
        upload.setPath("/var/log");
        upload.getParams().put("tail", true);
        upload.getProcessors().add("json");
        assertEquals(upload, JSON.parseObject(JSON.toJSONString(upload), UploadLogParams.class));
    }
}
