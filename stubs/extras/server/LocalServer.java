// Base of the extras' stand-in servers (weather, remote config, holiday files): a small HTTP server
// on 127.0.0.1 answering from what the run stores in memory. start() points the app's setting (a
// system property) at it; stop() takes the setting away, so the app's own address stands again.
package extras.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public abstract class LocalServer {

    private final HttpServer mServer;
    private final String mSetting;

    protected LocalServer(String setting) {
        mSetting = setting;
        try {
            mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mServer.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
    }

    protected abstract void handle(HttpExchange exchange) throws IOException;

    protected void listen() {
        mServer.start();
        System.setProperty(mSetting, baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        System.clearProperty(mSetting);
        mServer.stop(0);
    }

    /** Sends the body (none for a HEAD request), or an empty 404 when body is null. */
    protected static void send(HttpExchange exchange, String contentType, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
