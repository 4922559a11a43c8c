// Stand-in for Grafana Loki's readiness endpoint, used by LokiHealthCheck runs (no registry here
// serves Loki). Not Loki: it serves GET /ready only, with 200 "ready" once it is listening, and 404
// for any other path. Start: java stubs/LokiStandIn.java PORT (binds 127.0.0.1).
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LokiStandIn {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3100;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            boolean ready = "GET".equals(exchange.getRequestMethod())
                    && "/ready".equals(exchange.getRequestURI().getPath());
            byte[] body = (ready ? "ready" : "404 page not found").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ready ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Loki stand-in listening on 127.0.0.1:" + port);
    }
}
