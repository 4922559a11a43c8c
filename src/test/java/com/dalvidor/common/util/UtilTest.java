/*
 * Tests how DataLabels.fromMap turns a label map into a DataTagSet, and the GzipUtil round trip
 * with empty, null and invalid input.
 */
package com.dalvidor.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dalvidor.common.tsdb.DataTagSet;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void labelsKeepAllowedKeysAndEscapeValues() {
        DataTagSet base = new DataTagSet();
        base.addTag("job", "node");
        Map<String, String> labels = new LinkedHashMap<>();
        labels.put("app_1", "say \"hi\"");
        labels.put("bad-key", "1");
        labels.put("", "2");
        labels.put("zone", "eu\n");

        // Keys such as "bad-key" and "" are dropped, quotes and newlines in values are
        // backslash-escaped, and base tags come first. The base set itself stays unchanged, and
        // the one-argument form starts empty.
        DataTagSet tags = DataLabels.fromMap(labels, base);
        assertEquals(List.of("job", "app_1", "zone"), tags.tagNames());
        assertEquals("say \\\"hi\\\"", tags.getTagValue("app_1"));
        assertEquals("eu\\n", tags.getTagValue("zone"));
        assertFalse(base.hasTag("app_1"));
        assertEquals(List.of("app_1", "zone"), DataLabels.fromMap(labels).tagNames());
    }

    @Test
    void gzipRoundTrip() throws Exception {
        byte[] data = "abcefxxxx{} é".getBytes(StandardCharsets.UTF_8);
        byte[] packed = GzipUtil.compress(data);
        // 0x1f is the first gzip magic byte. Empty input compresses to zero bytes, null
        // decompresses to an empty array, and non-gzip bytes throw.
        assertEquals(0x1f, packed[0] & 0xff);
        assertArrayEquals(data, GzipUtil.decompress(packed));
        assertEquals(0, GzipUtil.compress(new byte[0]).length);
        assertEquals(0, GzipUtil.decompress(null).length);
        assertThrows(Exception.class, () -> GzipUtil.decompress(data));
    }
}
