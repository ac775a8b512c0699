package doPost.app;

import com.sun.net.httpserver.HttpServer;

import doPost.Network.apis;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A small server on this machine, at the port of apis.mainURL, answering what a test sets. */
class TestServer implements AutoCloseable {
    /** The reply body for each path; an unknown path gets an empty reply. */
    final Map<String, String> replies = new HashMap<>();
    /** Each request's path and query, in order. */
    final List<String> requests = new ArrayList<>();
    private final HttpServer server;

    TestServer() throws IOException {
        int port = URI.create(apis.mainURL).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = replies.getOrDefault(exchange.getRequestURI().getPath(), "")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
