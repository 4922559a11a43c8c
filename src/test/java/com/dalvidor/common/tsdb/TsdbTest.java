package com.dalvidor.common.tsdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvidor.common.util.UInt128;

import java.util.List;
import java.util.Map;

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
        assertEquals(List.of("host", "zone", "port"), set.tagNames());
        assertEquals(List.of("a", "", "8080"), set.tagValues());
        assertEquals("", set.asDataTagList().get(1).getValue());
        assertEquals("", set.getTagValue("absent"));

        DataTagSet same = new DataTagSet(set);
        assertEquals(set.hash(), same.hash());
        assertNotEquals(UInt128.ZERO, set.hash());
        same.addTag("host", "b");
        assertNotEquals(set.hash(), same.hash());
        same.removeTag("host");
        assertFalse(same.hasTag("host"));
        assertEquals(UInt128.ZERO, new DataTagSet().hash());

        assertTrue(set.contains(new DataTagSet(Map.of("host", "a", "port", "8080"))));
        assertFalse(set.contains(new DataTagSet(Map.of("host", "b"))));
        DataTagSet nulls = new DataTagSet();
        nulls.addTag("zone", null);
        nulls.addTag("absent", null);
        assertTrue(set.contains(nulls));
        nulls.addTag("absent", "x");
        assertFalse(set.contains(nulls));
        assertTrue(set.contains(new DataTagSet()));
    }
}
