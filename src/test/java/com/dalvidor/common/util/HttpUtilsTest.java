/*
 * Tests HttpUtils GET, POST and PUT against a local JDK HttpServer that echoes each request as one
 * line: method, path, "?" plus the query, the Content-Encoding header, the body and a trailing "
 * é". Each test gets a fresh server on a free loopback port, started before and stopped after it.
 */
package com.dalvidor.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HttpUtilsTest {
    private HttpServer _server;
    private String _base;
    /**
     * This field is volatile because the handler reads it on the server's thread while the test
     * thread sets it.
     */
    private volatile int _status = 200;

    /** Answers with what it received: method, path, query, content encoding and the unzipped body. */
    @BeforeEach
    void startServer() throws Exception {
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        _server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
            try {
                body = "gzip".equals(encoding) ? GzipUtil.decompress(body) : body;
            } catch (Exception e) {
                // A body that fails to unzip is echoed as the exception text, so the problem shows
                // up in the assertion.
                body = e.toString().getBytes();
            }
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "?"
                    + exchange.getRequestURI().getQuery() + " " + encoding + " "
                    + new String(body, StandardCharsets.UTF_8) + " é").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(_status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        _server.start();
        _base = "http://127.0.0.1:" + _server.getAddress().getPort();
    }

    @AfterEach
    void stopServer() {
        _server.stop(0);
    }

    @Test
    void requestsReachServerAndBodiesComeBackAsUtf8() throws Exception {
        // The blanks around the base are dropped, the segments are joined with "/", and "a b"
        // arrives decoded. With no header the encoding reads "null", and the trailing é checks the
        // UTF-8 decoding of the answer.
        assertEquals("GET /api/v1/items?q=a b null  é",
                HttpUtils.executeGet(" " + _base + "/api/ ", List.of("v1", "items"), Map.of("q", "a b")));
        // A true last flag gzips the body and sets the gzip header. An empty query map sends no
        // query, echoed as "?null".
        assertEquals("POST /push?null gzip {\"a\":\"ü\"} é",
                HttpUtils.executePostJson(_base, List.of("push"), Map.of(), "{\"a\":\"ü\"}", true));
        assertEquals("POST /push?null null {} é", HttpUtils.executePostJson(_base, List.of("push"), Map.of(), "{}"));
        assertEquals("PUT /item/1?null null {\"b\":1} é",
                HttpUtils.executePutJson(_base, List.of("item", "1"), Map.of(), "{\"b\":1}"));

        _status = 500;
        // A 500 answer becomes an IllegalArgumentException whose message holds the status code.
        IllegalArgumentException failed = assertThrows(IllegalArgumentException.class,
                () -> HttpUtils.executeGet(_base, List.of("x"), Map.of()));
        assertEquals(true, failed.getMessage().contains("500"));
    }
}
