/*
 * Tests the Loki, Prometheus and Kafka health checks against real endpoints: a loopback HTTP
 * server started before each test, and a single-node Kafka broker started inside the Kafka test.
 * The HTTP server records each request path and answers with a status the test can change, so
 * tests check both which path a probe requests and how it treats failures.
 */
package com.dalvidor.common.healthcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import kafka.server.KafkaConfig;
import kafka.server.KafkaRaftServer;

import org.apache.kafka.common.Uuid;
import org.apache.kafka.common.utils.Time;
import org.apache.kafka.metadata.storage.Formatter;
import org.apache.kafka.server.common.MetadataVersion;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HealthCheckTest {
    private HttpServer _server;
    /**
     * The handler runs on the server's threads, hence a thread-safe list for recorded paths and a
     * volatile status the test thread changes.
     */
    private final List<String> _paths = new CopyOnWriteArrayList<>();
    private volatile int _status = 200;

    @BeforeEach
    void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back in base().
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        _server.createContext("/", exchange -> {
            _paths.add(exchange.getRequestURI().getPath());
            byte[] body = "ready".getBytes();
            // The status goes out with the exact body length before the body is written.
            exchange.sendResponseHeaders(_status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        _server.start();
    }

    @AfterEach
    void stopServer() {
        _server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + _server.getAddress().getPort();
    }

    /**
     * Binds port 0 on loopback and returns the port after closing the socket, giving a port with
     * nothing listening.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @Test
    void lokiReadyOnlyWhenGetSucceeds() {
        assertTrue(LokiHealthCheck.health(base()));
        // A trailing slash on the base is expected not to double the slash, as both calls record
        // /ready.
        assertTrue(LokiHealthCheck.health(base() + "/"));
        assertEquals(List.of("/ready", "/ready"), _paths);
        _status = 503;
        assertFalse(LokiHealthCheck.health(base()));
    }

    @Test
    void prometheusReadyOnlyWhenGetSucceeds() throws Exception {
        assertTrue(PrometheusHealthCheck.health(base()));
        assertEquals(List.of("/-/ready"), _paths);
        // Nothing listens on the free port, so the connection fails and health is expected to be
        // false.
        assertFalse(PrometheusHealthCheck.health("http://127.0.0.1:" + freePort()));
    }

    @Test
    void kafkaHealthyAgainstLiveBroker(@TempDir Path logDir) throws Exception {
        int brokerPort = freePort();
        int controllerPort = freePort();
        String dir = logDir.toString();
        Properties props = new Properties();
        // One node acts as both broker and controller in KRaft mode, so every internal topic's
        // replication factor and min ISR are set to 1.
        props.put("process.roles", "broker,controller");
        props.put("node.id", "1");
        props.put("controller.quorum.voters", "1@127.0.0.1:" + controllerPort);
        props.put("listeners", "PLAINTEXT://127.0.0.1:" + brokerPort + ",CONTROLLER://127.0.0.1:" + controllerPort);
        props.put("advertised.listeners", "PLAINTEXT://127.0.0.1:" + brokerPort);
        props.put("controller.listener.names", "CONTROLLER");
        props.put("listener.security.protocol.map", "PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT");
        props.put("log.dirs", dir);
        props.put("offsets.topic.replication.factor", "1");
        props.put("transaction.state.log.replication.factor", "1");
        props.put("transaction.state.log.min.isr", "1");
        props.put("share.coordinator.state.topic.replication.factor", "1");
        props.put("share.coordinator.state.topic.min.isr", "1");
        // The log directory must be formatted with a cluster id and metadata version before the
        // server starts.
        new Formatter().setClusterId(Uuid.randomUuid().toString()).setNodeId(1)
                .setControllerListenerName("CONTROLLER").setMetadataLogDirectory(dir).addDirectory(dir)
                .setReleaseVersion(MetadataVersion.LATEST_PRODUCTION).run();

        KafkaRaftServer broker = new KafkaRaftServer(new KafkaConfig(props, false), Time.SYSTEM);
        broker.startup();
        try {
            assertTrue(KafkaHealthCheck.health("127.0.0.1:" + brokerPort));
        } finally {
            broker.shutdown();
            broker.awaitShutdown();
        }
        // With the broker gone, a port with no listener is expected to report unhealthy.
        assertFalse(KafkaHealthCheck.health("127.0.0.1:" + freePort()));
    }
}
