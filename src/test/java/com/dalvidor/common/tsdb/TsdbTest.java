/*
 * Tests the time-series types: how DataTagSet lists, hashes and matches tags, SampleValue
 * fingerprints, labels and numeric values, and DataMeta equality with the tag-name comparator.
 * Each test builds its own objects, so no state is shared.
 */
package com.dalvidor.common.tsdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvidor.common.util.UInt128;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TsdbTest {

    @Test
    void tagSetListsContainsAndHash() {
        DataTagSet set = new DataTagSet();
        set.addTag("_metric", "cpu");
        set.addTag("host", "a");
        set.addTag("_account", "acc");
        set.addTag("zone", null);
        set.addTag("port", 8080);
        // Names starting with an underscore (_metric and _account here) are left out of both
        // lists, and the rest keep insertion order. A null value reads back as "", the int 8080 as
        // "8080", and an unknown name as "".
        assertEquals(List.of("host", "zone", "port"), set.tagNames());
        assertEquals(List.of("a", "", "8080"), set.tagValues());
        assertEquals("", set.asDataTagList().get(1).getValue());
        assertEquals("", set.getTagValue("absent"));

        // A copy has the same hash, while an empty set hashes to UInt128.ZERO. A new value for
        // host must change the hash.
        DataTagSet same = new DataTagSet(set);
        assertEquals(set.hash(), same.hash());
        assertNotEquals(UInt128.ZERO, set.hash());
        same.addTag("host", "b");
        assertNotEquals(set.hash(), same.hash());
        same.removeTag("host");
        assertFalse(same.hasTag("host"));
        assertEquals(UInt128.ZERO, new DataTagSet().hash());

        // contains is a subset test: each tag of the argument must be in the receiver with the
        // same value, so host=b fails.
        assertTrue(set.contains(new DataTagSet(Map.of("host", "a", "port", "8080"))));
        assertFalse(set.contains(new DataTagSet(Map.of("host", "b"))));
        // A null value in the argument matches both zone (stored as "") and a tag the receiver
        // lacks. Giving absent a real value breaks the match, and an empty argument matches.
        DataTagSet nulls = new DataTagSet();
        nulls.addTag("zone", null);
        nulls.addTag("absent", null);
        assertTrue(set.contains(nulls));
        nulls.addTag("absent", "x");
        assertFalse(set.contains(nulls));
        assertTrue(set.contains(new DataTagSet()));
    }

    @Test
    void sampleFingerprintTagsAndValues() {
        DataTagSet tags = new DataTagSet();
        tags.addTag("host", "a");
        tags.addTag("_account", "acc");
        // The fingerprint equals the tag set's hash, so the separately passed metric name "cpu"
        // does not enter it.
        SampleValue<Object> sample = new SampleValue<>("cpu", tags, 1L, 2);
        assertEquals(tags.hash(), sample.getFingerPrint());
        // The flat list appends _metric, holding the metric name, after the given tags. labelNames
        // and labelValues drop underscore tags.
        List<DataTag> list = sample.transToDataTagList();
        assertEquals(List.of("host", "_account", "_metric"),
                list.stream().map(DataTag::getName).collect(Collectors.toList()));
        assertEquals("cpu", list.get(2).getValue());
        assertEquals(List.of("host"), sample.labelNames());
        assertEquals(List.of("a"), sample.labelValues());
        assertEquals(2.0, sample.asDouble());
        assertFalse(sample.isMissing());

        // With the fifth argument true, a null value counts as present and reads as NaN. A plain
        // null is missing, and the String "2" gives NaN rather than being parsed.
        SampleValue<Object> nan = new SampleValue<>("cpu", tags, 1L, null, true);
        assertFalse(nan.isMissing());
        assertTrue(Double.isNaN(nan.asDouble()));
        assertTrue(new SampleValue<>("cpu", tags, 1L, null).isMissing());
        assertTrue(Double.isNaN(new SampleValue<>("cpu", tags, 1L, "2").asDouble()));
        assertEquals(List.of(), new SampleValue<>().labelNames());
    }

    @Test
    void dataMetaEqualityAndTagNameOrder() {
        DataMeta meta = new DataMeta("metric", "job", DataMeta.VERSION_1, "company", "reporter", "hash");
        DataMeta same = DataMeta.builder().type("metric").job("job").version(DataMeta.VERSION_1)
                .companyExternalId("company").reporter("reporter").dataHash("hash").build();
        // The builder and the constructor give equal objects and hash codes. Changing only
        // dataHash or only version breaks equality.
        assertEquals(meta, same);
        assertEquals(meta.hashCode(), same.hashCode());
        same.setDataHash("other");
        assertNotEquals(meta, same);
        same.setDataHash("hash");
        same.setVersion(2);
        assertNotEquals(meta, same);

        List<DataTag> tags = new ArrayList<>(List.of(new DataTag("b", "1"), new DataTag("A", "2"), new DataTag("c", "0")));
        // The comparator ignores case, so "A" sorts before "b" and "x" ties with "X".
        tags.sort(DataTag.DataTagNameComparator.INSTANCE);
        assertEquals(List.of("A", "b", "c"), tags.stream().map(DataTag::getName).collect(Collectors.toList()));
        assertEquals(0, DataTag.DataTagNameComparator.INSTANCE.compare(new DataTag("x", "1"), new DataTag("X", "2")));
    }
}
