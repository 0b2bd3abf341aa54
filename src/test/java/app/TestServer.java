/*
 * Starts a JDK HttpServer on a free loopback port at construction. One handler serves every path:
 * it records each request's URI and replies from the answers map, falling back to 404. Tests
 * register replies with answer, build addresses with url and stop the server with close.
 */
package app;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A local HTTP server for tests: fixed answers by path, and the list of requested paths with queries. */
public final class TestServer implements AutoCloseable {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Each value is {status, content type, body}, and the body is a String or a byte[].
     */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system choose a free port, and url reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records the path plus the query, e.g. "/feed?page=2", before answering.
            requests.add(exchange.getRequestURI().toString());
            // Looked up by path only, so "/feed?page=2" and "/feed" get the same answer.
            Object[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), new Object[]{404, "text/plain", "not found"});
            // String bodies are sent as UTF-8 bytes; byte arrays go out unchanged.
            byte[] body = answer[2] instanceof byte[] ? (byte[]) answer[2] : ((String) answer[2]).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", (String) answer[1]);
            // -1 tells HttpServer there is no body, since 0 would mean a chunked body of unknown
            // length.
            exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public TestServer answer(String path, int status, String type, Object body) {
        // A later call for the same path replaces the earlier answer; returning this lets calls
        // chain.
        answers.put(path, new Object[]{status, type, body});
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
