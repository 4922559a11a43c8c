package com.dalvidor.common.util;

import com.google.common.hash.Hashing;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The commons-lang3 helpers plus the conversions, comparisons and hashes used on tag values.
 */
public final class StringUtils extends org.apache.commons.lang3.StringUtils {

    /** Returns obj as text; null gives "". */
    public static String toString(Object obj) {
        return Objects.toString(obj, "");
    }

    /** Compares both as text. Two nulls are equal, null and a value are not. */
    public static boolean equalsAsString(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().equals(b.toString());
    }

    /** Escapes str as a Java string literal's content, e.g. a quote becomes \". */
    @SuppressWarnings("deprecation")
    public static String escapeJava(String str) {
        return StringEscapeUtils.escapeJava(str);
    }

    /** 128-bit murmur3 hash of the UTF-8 bytes of str. */
    public static UInt128 hash128(String str) {
        ByteBuffer bytes = ByteBuffer.wrap(Hashing.murmur3_128().hashString(str, StandardCharsets.UTF_8).asBytes());
        return new UInt128(bytes.getLong(), bytes.getLong());
    }

    private StringUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
