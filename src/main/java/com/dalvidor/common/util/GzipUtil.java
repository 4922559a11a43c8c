/*
 * Gzip-compresses and decompresses byte arrays in memory; decompress reverses compress, and main
 * checks this by round-tripping a short string.
 */
package com.dalvidor.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * 压缩gzip
     */
    public static byte[] compress(byte[] bytes) throws Exception {
        // Null or empty input yields an empty array, not a header-only gzip stream; decompress's
        // matching check keeps the round trip symmetric for empty data.
        if (bytes == null || bytes.length == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(bytes);
        // close() must come before toByteArray(): it flushes the remaining deflated data and
        // writes the gzip trailer, and reading earlier would give a truncated stream.
        gzip.close();
        return out.toByteArray();
    }

    /**
     * 解压缩gzip
     */
    public static byte[] decompress(byte[] bytes) throws Exception {
        if (bytes == null || bytes.length == 0) {
            return new byte[0];
        }
        try (GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in chunks of up to 8096 bytes until read returns -1 at the end of the
            // compressed stream.
            byte[] buf = new byte[8096];
            int len = -1;
            while ((len = gis.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(new String(decompress(compress("abcefxxxx{}".getBytes()))));
    }
}
