package com.dalvidor.common.http;

import com.google.api.client.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads HTTP response bodies.
 */
public final class HttpResponseDecoder {

    /** Returns the body read as UTF-8, or "" when there is none. The body stream is closed. */
    public static String decode2utf8(HttpResponse response) throws IOException {
        try (InputStream in = response.getContent()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private HttpResponseDecoder() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
