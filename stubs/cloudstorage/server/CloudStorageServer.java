// Base of the cloud storage stand-in servers (Google Drive v3 in DriveServer, Dropbox v2 in
// DropboxServer): a small HTTP server on 127.0.0.1 that keeps each account's folders and files in
// memory. signIn(email) hands out an access token of an account, as the provider's sign-in would;
// calls with an unknown or revoked token are refused with 401.
package cloudstorage.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public abstract class CloudStorageServer {

    /** A folder or file of an account; the root folder has no parent. */
    protected static final class Node {
        public final String id;
        public String name;
        public String parentId;
        public String mimeType;
        public boolean folder;
        public boolean trashed;
        public byte[] data = new byte[0];
        public long created = System.currentTimeMillis();
        public long modified = created;
        public long revision;
        public String sharedLink;
        public final List<Map<String, Object>> permissions = new ArrayList<>();

        Node(String id, String name, String parentId, boolean folder) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.folder = folder;
        }
    }

    /** A call: the account its token belongs to (null for none), method, path without the
     *  leading slash, query, headers and body. */
    protected static final class Request {
        public final String account;
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Headers headers;
        public final byte[] body;

        public Request(String account, String method, String path, Map<String, String> query, Headers headers, byte[] body) {
            this.account = account;
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, headers and body. */
    protected static final class Reply {
        public final int status;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            headers.put("Content-Type", contentType);
        }
    }

    protected final Gson gson = new Gson();
    private final HttpServer mServer;
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, Map<String, Node>> mAccounts = new HashMap<>();
    private long mVersion;

    protected CloudStorageServer() {
        try {
            mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** A new access token of the account, as after its sign-in. */
    public synchronized String signIn(String email) {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, email);
        return token;
    }

    /** The user withdraws the app's access: the account's tokens stop working. */
    public synchronized void revoke(String email) {
        mTokens.values().removeIf(email::equals);
    }

    /** Forgets every account, file and token. */
    public synchronized void reset() {
        mTokens.clear();
        mAccounts.clear();
    }

    /** The account's nodes by id, with its root folder under rootId(). */
    protected synchronized Map<String, Node> nodes(String account) {
        return mAccounts.computeIfAbsent(account, a -> {
            Map<String, Node> nodes = new LinkedHashMap<>();
            nodes.put(rootId(), new Node(rootId(), "", null, true));
            return nodes;
        });
    }

    protected abstract String rootId();

    /** Adds a node under the parent, as its latest change. */
    protected Node add(String account, String parentId, String name, boolean folder) {
        Node node = new Node(newId(), name, parentId, folder);
        node.revision = ++mVersion;
        nodes(account).put(node.id, node);
        return node;
    }

    protected String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Marks the node changed now. */
    protected void touch(Node node) {
        node.modified = System.currentTimeMillis();
        node.revision = ++mVersion;
    }

    /** The live children of a folder, folders first, then by name. */
    protected List<Node> children(String account, String parentId) {
        List<Node> children = new ArrayList<>();
        for (Node node : nodes(account).values()) {
            if (parentId.equals(node.parentId) && !node.trashed) {
                children.add(node);
            }
        }
        children.sort((a, b) -> a.folder != b.folder ? (a.folder ? -1 : 1) : a.name.compareToIgnoreCase(b.name));
        return children;
    }

    protected static String time(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    protected Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The account of an Authorization header's token, or null. */
    protected synchronized String account(String authorization) {
        return authorization == null ? null : mTokens.get(authorization.replace("Bearer ", ""));
    }

    /** Answers a call whose token is known (account set), or a batch, whose parts carry theirs. */
    protected abstract Reply serve(Request request);

    /** The answer to a call without a valid token. */
    protected abstract Reply unauthorized();

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String account = account(exchange.getRequestHeaders().getFirst("Authorization"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        Request request = new Request(account, exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(1),
                parse(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(), body);
        Reply reply;
        try {
            reply = account == null && !request.path.startsWith("batch/") ? unauthorized() : serve(request);
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    protected static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
