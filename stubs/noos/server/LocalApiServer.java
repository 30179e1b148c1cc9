// Base of the sync engine's stand-in servers (Google Calendar v3, Microsoft Graph): a small HTTP
// server on 127.0.0.1 keeping its data in memory. It also stands in for the provider's sign-in
// (OpenID authorize and token endpoints): the account the run signs in with is set by signIn();
// authorize answers with a code for it, token trades codes and refresh tokens for access tokens,
// and API calls need a live access token (401 otherwise). revoke() ends a user's grant.
package noos.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public abstract class LocalApiServer {

    protected final Gson gson = new Gson();
    private final HttpServer mServer;
    private final Map<String, Grant> mCodes = new HashMap<>();
    private final Map<String, Grant> mAccessTokens = new HashMap<>();
    private final Map<String, Grant> mRefreshTokens = new HashMap<>();
    private String mSignInEmail;
    private String mSignInId;
    /** The grant of the API call being answered. */
    private Grant mCaller;
    /** Bumped on every change; sync and delta tokens are versions. */
    protected long version;
    /** Tokens older than this are expired. */
    protected long tokenFloor;
    /** Items per page of a list. */
    protected int pageSize = 100;

    /** One user's consent: who, which scopes, still valid or revoked. */
    private static final class Grant {
        final String userId;
        final String email;
        final String scope;
        final String nonce;
        final String clientId;
        boolean revoked;

        Grant(String userId, String email, String scope, String nonce, String clientId) {
            this.userId = userId;
            this.email = email;
            this.scope = scope;
            this.nonce = nonce;
            this.clientId = clientId;
        }
    }

    /** A stored item (calendar, event, category, task folder, task) of one kind and parent. */
    protected static final class Item {
        public final String kind;
        public final String parent;
        public final JsonObject data;
        long version;
        public boolean deleted;

        Item(String kind, String parent, JsonObject data) {
            this.kind = kind;
            this.parent = parent;
            this.data = data;
        }

        public String id() {
            return data.get("id").getAsString();
        }
    }

    private final Map<String, Item> mItems = new TreeMap<>();

    /** Stores an item under its "id" (a new one gets a fresh id) as the latest change. */
    protected synchronized Item store(String kind, String parent, JsonObject data) {
        if (!data.has("id")) {
            data.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        }
        Item item = mItems.computeIfAbsent(kind + "/" + data.get("id").getAsString(), k -> new Item(kind, parent, data));
        if (item.data != data) {
            merge(item.data, data);
        }
        item.deleted = false;
        item.version = ++version;
        stamp(item);
        return item;
    }

    /** Marks an item deleted as the latest change; null when there is none. */
    protected synchronized Item remove(String kind, String id) {
        Item item = item(kind, id);
        if (item != null) {
            item.deleted = true;
            item.version = ++version;
            stamp(item);
        }
        return item;
    }

    /** A live item, or null. */
    protected synchronized Item item(String kind, String id) {
        Item item = mItems.get(kind + "/" + id);
        return item == null || item.deleted ? null : item;
    }

    /** Items of a kind and parent (null: any) changed after since and up to until, in id order. */
    protected synchronized List<Item> items(String kind, String parent, long since, long until, boolean withDeleted) {
        List<Item> result = new ArrayList<>();
        for (Item item : mItems.values()) {
            if (item.kind.equals(kind) && (parent == null || parent.equals(item.parent)) && item.version > since
                    && item.version <= until && (withDeleted || !item.deleted)) {
                result.add(item);
            }
        }
        return result;
    }

    /** Sets the item's change marks (etag, change key ...) from its version. */
    protected abstract void stamp(Item item);

    /** An answer: status and JSON body (null for none). */
    protected static final class Reply {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    protected LocalApiServer() {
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

    /** Forgets every item, grant and token, as a new server. */
    public synchronized void reset() {
        mItems.clear();
        mCodes.clear();
        mAccessTokens.clear();
        mRefreshTokens.clear();
        tokenFloor = version;
        pageSize = 100;
    }

    /** The account the next authorization signs in with. */
    public synchronized void signIn(String userId, String email) {
        mSignInId = userId;
        mSignInEmail = email;
    }

    /** The mailbox owner: the account signed in last. */
    protected synchronized String owner() {
        return mSignInEmail;
    }

    /** The id of the user the API call's token was issued to. */
    protected synchronized String callerId() {
        return mCaller.userId;
    }

    /** The email of the user the API call's token was issued to. */
    protected synchronized String callerEmail() {
        return mCaller.email;
    }

    /** The email of the user a live access token was issued to with the scope, or null: what the
     *  provider tells its other services (Google Drive) of a token of its sign-in. */
    public synchronized String user(String accessToken, String scope) {
        Grant grant = mAccessTokens.get(accessToken);
        return grant == null || grant.revoked || !List.of(grant.scope.split(" ")).contains(scope) ? null : grant.email;
    }

    /** The user withdraws the app's access: its tokens stop working and cannot be refreshed. */
    public synchronized void revoke(String email) {
        for (Map<String, Grant> tokens : java.util.List.of(mAccessTokens, mRefreshTokens)) {
            for (Grant grant : tokens.values()) {
                if (grant.email.equals(email)) {
                    grant.revoked = true;
                }
            }
        }
    }

    /** Every sync and delta token handed out so far expires. */
    public synchronized void expireTokens() {
        tokenFloor = version;
    }

    public synchronized void setPageSize(int size) {
        pageSize = size;
    }

    /** The path of the authorize endpoint (no leading slash). */
    protected abstract String authorizePath();

    /** The path of the token endpoint (no leading slash). */
    protected abstract String tokenPath();

    /** The id token's claims for a user: the provider's own user id claim. */
    protected abstract void userClaims(JsonObject claims, String userId);

    /** Answers an authorized API call. */
    protected abstract Reply api(String method, String path, Map<String, String> query, JsonObject body);

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        // Google's Java client sends request bodies gzip-compressed.
        String text = read("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                ? new java.util.zip.GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody());
        Reply reply;
        if (path.equals(authorizePath())) {
            String code = UUID.randomUUID().toString();
            mCodes.put(code, new Grant(mSignInId, mSignInEmail, query.get("scope"), query.get("nonce"), query.get("client_id")));
            String location = query.get("redirect_uri") + "?code=" + code + "&state="
                    + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        } else if (path.equals(tokenPath())) {
            reply = token(parse(text));
        } else {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Grant grant = auth == null ? null : mAccessTokens.get(auth.replace("Bearer ", ""));
            if (grant == null || grant.revoked) {
                reply = error(401, "unauthorized");
            } else {
                JsonObject body = text.isEmpty() ? null : gson.fromJson(text, JsonObject.class);
                mCaller = grant;
                reply = api(method, path, query, body);
            }
        }
        byte[] bytes = reply.body == null ? new byte[0] : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, reply.status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply token(Map<String, String> form) {
        Grant grant = "refresh_token".equals(form.get("grant_type"))
                ? mRefreshTokens.get(form.get("refresh_token")) : mCodes.remove(form.get("code"));
        if (grant == null || grant.revoked) {
            return error(400, "invalid_grant");
        }
        String access = UUID.randomUUID().toString();
        mAccessTokens.put(access, grant);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", access);
        reply.addProperty("token_type", "Bearer");
        reply.addProperty("expires_in", 3600);
        reply.addProperty("scope", grant.scope);
        if (!"refresh_token".equals(form.get("grant_type"))) {
            String refresh = UUID.randomUUID().toString();
            mRefreshTokens.put(refresh, grant);
            reply.addProperty("refresh_token", refresh);
            JsonObject claims = new JsonObject();
            long now = System.currentTimeMillis() / 1000;
            claims.addProperty("iss", "https://" + authorizePath());
            claims.addProperty("sub", grant.userId);
            claims.addProperty("aud", grant.clientId);
            claims.addProperty("iat", now);
            claims.addProperty("exp", now + 3600);
            claims.addProperty("email", grant.email);
            if (grant.nonce != null) {
                claims.addProperty("nonce", grant.nonce);
            }
            userClaims(claims, grant.userId);
            // The app decodes the payload with the plain Base64 alphabet, AppAuth with the URL one:
            // spaces between the JSON tokens keep it to the characters both share.
            String payload = shared(claims.toString(), 0, "");
            reply.addProperty("id_token", base64("{\"alg\":\"none\"}") + "." + base64(payload) + ".");
        }
        return new Reply(200, reply);
    }

    private static String base64(String text) {
        return Base64.getEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The JSON from index i on, after out, with spaces after { , : (outside strings) so that its
     *  Base64 has neither + nor /; null when none fits. */
    private static String shared(String json, int i, String out) {
        String whole = out.substring(0, i == json.length() ? out.length() : out.length() / 3 * 3);
        if (base64(whole).matches(".*[+/].*")) {
            return null;
        }
        if (i == json.length()) {
            return out;
        }
        char c = json.charAt(i);
        boolean inString = out.chars().filter(ch -> ch == '"').count() % 2 == 1;
        for (int spaces = 0; spaces < (!inString && "{,:".indexOf(c) >= 0 ? 3 : 1); spaces++) {
            String found = shared(json, i + 1, out + c + " ".repeat(spaces));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static Reply error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return new Reply(status, error);
    }

    /** A sync or delta token from a version. */
    protected String token(long version) {
        return Long.toString(version);
    }

    /** The version of a token; -1 for an expired or unknown one. */
    protected long version(String token) {
        try {
            long v = Long.parseLong(token);
            return v < tokenFloor || v > version ? -1 : v;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Copies every member of a patch into an object (explicit nulls remove the member). */
    protected static void merge(JsonObject target, JsonObject patch) {
        for (Map.Entry<String, JsonElement> e : patch.entrySet()) {
            if (e.getValue().isJsonNull()) {
                target.remove(e.getKey());
            } else {
                target.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    private static Map<String, String> parse(String text) {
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

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
