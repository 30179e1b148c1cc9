// Stand-in for the Google Drive v3 REST API (www.googleapis.com/drive/v3, /upload/drive/v3 and
// /batch/drive/v3) as the app's GoogleDriveStorageService calls it: files list with the query
// forms "'id' in parents", "trashed=false", "mimeType = '...'", "name='...'" joined by AND/OR and
// parentheses ("root" names the top folder), files get, folder create, resumable upload, batched
// permission creates, and thumbnails of images. Each account's files live in memory. Besides the
// tokens of its own signIn(email), a live token of the Google sign-in stand-in (GoogleCalendarServer)
// granted the drive scope is its account's token. The setting cloudstorage.drive.url (a system
// property) points the app at baseUrl().
package cloudstorage.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import noos.server.GoogleCalendarServer;

public class DriveServer extends CloudStorageServer {

    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static DriveServer sServer;
    /** Resumable uploads under way: upload id to its file's metadata and the bytes so far. */
    private final Map<String, JsonObject> mUploads = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> mUploadData = new HashMap<>();

    /** The server of this run, started on first use; the setting points at it. */
    public static synchronized DriveServer get() {
        if (sServer == null) {
            sServer = new DriveServer();
            System.setProperty("cloudstorage.drive.url", sServer.baseUrl());
        }
        return sServer;
    }

    @Override
    protected String rootId() {
        return "0ADriveRoot";
    }

    /** The users an account's file is shared with: email to role. */
    public synchronized Map<String, String> sharedWith(String account, String fileId) {
        Map<String, String> roles = new LinkedHashMap<>();
        for (Map<String, Object> permission : nodes(account).get(fileId).permissions) {
            roles.put((String) permission.get("emailAddress"), (String) permission.get("role"));
        }
        return roles;
    }

    /** A token the Google sign-in stand-in issued with the drive scope is its account's Drive token. */
    @Override
    protected synchronized String account(String authorization) {
        String account = super.account(authorization);
        return account != null || authorization == null ? account
                : GoogleCalendarServer.get().user(authorization.replace("Bearer ", ""), "https://www.googleapis.com/auth/drive");
    }

    @Override
    protected Reply unauthorized() {
        return error(401, "Invalid Credentials");
    }

    @Override
    protected Reply serve(Request request) {
        String[] path = request.path.split("/");
        String account = request.account;
        if (request.path.equals("batch/drive/v3")) {
            return batch(request);
        } else if (path[0].equals("thumbnail")) {
            Node node = nodes(account).get(path[1]);
            // The thumbnail is the image's own bytes, unscaled, unlike Google Drive's thumbnails.
            return node == null ? error(404, "File not found") : new Reply(200, node.mimeType, node.data);
        } else if (request.path.equals("upload/drive/v3/files")) {
            return upload(request);
        } else if (!request.path.startsWith("drive/v3/files")) {
            return error(404, "Not found");
        } else if (path.length == 3 && request.method.equals("GET")) {
            return list(account, request.query);
        } else if (path.length == 3 && request.method.equals("POST")) {
            return json(200, create(account, gson.fromJson(request.text(), JsonObject.class), new byte[0]));
        }
        Node node = nodes(account).get(path[3].equals("root") ? rootId() : path[3]);
        if (node == null) {
            return error(404, "File not found: " + path[3]);
        } else if (path.length == 4 && request.method.equals("GET")) {
            return json(200, file(node));
        } else if (path.length == 5 && path[4].equals("permissions") && request.method.equals("POST")) {
            JsonObject body = gson.fromJson(request.text(), JsonObject.class);
            Map<String, Object> permission = new LinkedHashMap<>();
            permission.put("kind", "drive#permission");
            permission.put("id", newId());
            // A permission needs emailAddress here, so one of type anyone without it throws and
            // the call fails with 500, whereas Google Drive accepts it.
            permission.put("type", body.get("type").getAsString());
            permission.put("role", body.get("role").getAsString());
            permission.put("emailAddress", body.get("emailAddress").getAsString());
            permission.put("displayName", body.get("emailAddress").getAsString());
            node.permissions.add(permission);
            return json(200, permission);
        }
        // Any other call on a file, such as update or delete, gets 404 here, whereas Google Drive
        // serves them.
        return error(404, "Not found");
    }

    private Reply list(String account, Map<String, String> query) {
        // All matches come back in one answer with no nextPageToken, and pageSize and fields are
        // ignored. Google Drive pages its lists and by default returns only kind, id, name and
        // mimeType.
        Predicate<Node> filter = query.containsKey("q") ? new Query(query.get("q")).parse() : n -> true;
        List<Map<String, Object>> files = new ArrayList<>();
        for (Node node : nodes(account).values()) {
            if (!node.id.equals(rootId()) && filter.test(node)) {
                files.add(file(node));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("kind", "drive#fileList");
        reply.put("files", files);
        return json(200, reply);
    }

    /** A new file or folder from its metadata (name, mimeType, parents) with the given content. */
    private Map<String, Object> create(String account, JsonObject metadata, byte[] data) {
        String parent = metadata.has("parents") ? metadata.getAsJsonArray("parents").get(0).getAsString() : rootId();
        String mimeType = metadata.has("mimeType") ? metadata.get("mimeType").getAsString() : "application/octet-stream";
        Node node = add(account, parent.equals("root") ? rootId() : parent, metadata.get("name").getAsString(), mimeType.equals(FOLDER));
        node.mimeType = mimeType;
        node.data = data;
        return file(node);
    }

    /** Resumable upload: the first call opens a session for the metadata, later calls (PUT)
     *  bring the bytes with Content-Range; the last one creates the file. */
    private Reply upload(Request request) {
        String uploadId = request.query.get("upload_id");
        if (uploadId == null) {
            uploadId = UUID.randomUUID().toString();
            JsonObject metadata = gson.fromJson(request.text(), JsonObject.class);
            String type = request.headers.getFirst("X-Upload-Content-Type");
            if (type != null && !metadata.has("mimeType")) {
                metadata.addProperty("mimeType", type);
            }
            mUploads.put(uploadId, metadata);
            mUploadData.put(uploadId, new ByteArrayOutputStream());
            Reply reply = new Reply(200, "application/json; charset=UTF-8", new byte[0]);
            reply.headers.put("Location", baseUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            return reply;
        }
        ByteArrayOutputStream data = mUploadData.get(uploadId);
        if (data == null) {
            return error(404, "Upload not found");
        }
        data.writeBytes(request.body);
        String range = request.headers.getFirst("Content-Range");
        String total = range == null ? "*" : range.substring(range.indexOf('/') + 1);
        if (!total.equals("*") && data.size() < Long.parseLong(total)) {
            Reply reply = new Reply(308, "text/plain", new byte[0]);
            reply.headers.put("Range", "bytes=0-" + (data.size() - 1));
            return reply;
        }
        mUploadData.remove(uploadId);
        return json(200, create(request.account, mUploads.remove(uploadId), data.toByteArray()));
    }

    /** A multipart/mixed batch: each part an HTTP request of its own, answered in order. */
    private Reply batch(Request request) {
        String contentType = request.headers.getFirst("Content-Type");
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        StringBuilder out = new StringBuilder();
        int id = 0;
        for (String part : request.text().split("--" + boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) {
                continue;
            }
            String[] lines = part.substring(start + 4).split("\r\n", -1);
            String[] requestLine = lines[0].split(" ");
            String url = requestLine[1].replaceFirst("^https?://[^/]+", "");
            Headers headers = new Headers();
            int i = 1;
            for (; i < lines.length && !lines[i].isEmpty(); i++) {
                headers.add(lines[i].substring(0, lines[i].indexOf(':')), lines[i].substring(lines[i].indexOf(':') + 1).trim());
            }
            String body = String.join("\r\n", java.util.Arrays.copyOfRange(lines, Math.min(i + 1, lines.length), lines.length)).trim();
            int q = url.indexOf('?');
            // Only the part's own Authorization header counts here, while Google's batch applies
            // the outer request's headers to every part that does not set them.
            String account = account(headers.getFirst("Authorization"));
            Reply reply = account == null ? unauthorized() : serve(new Request(account, requestLine[0], url.substring(1, q < 0 ? url.length() : q),
                    parse(q < 0 ? null : url.substring(q + 1)), headers, body.getBytes(StandardCharsets.UTF_8)));
            // Replies are numbered response-1, response-2 and so on in order, instead of echoing
            // each part's Content-ID after response- as Google's batch does.
            out.append("--batch_reply\r\nContent-Type: application/http\r\nContent-ID: response-").append(++id)
                    .append("\r\n\r\nHTTP/1.1 ").append(reply.status).append(reply.status < 300 ? " OK" : " Error")
                    .append("\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n")
                    .append(new String(reply.body, StandardCharsets.UTF_8)).append("\r\n");
        }
        out.append("--batch_reply--\r\n");
        return new Reply(200, "multipart/mixed; boundary=batch_reply", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> file(Node node) {
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("kind", "drive#file");
        file.put("id", node.id);
        file.put("name", node.name);
        file.put("mimeType", node.mimeType);
        file.put("trashed", node.trashed);
        file.put("parents", node.parentId == null ? new String[0] : new String[]{node.parentId});
        file.put("createdTime", time(node.created, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        file.put("modifiedTime", time(node.modified, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        file.put("webViewLink", baseUrl() + "drive.google.com/file/d/" + node.id + "/view");
        if (!node.folder) {
            file.put("size", Long.toString(node.data.length));
        }
        boolean image = node.mimeType != null && node.mimeType.startsWith("image/");
        file.put("hasThumbnail", image);
        if (image) {
            file.put("thumbnailLink", baseUrl() + "thumbnail/" + node.id);
        }
        return file;
    }

    /**
     * The error body has only code and message; Google Drive's also carries an errors array.
     */
    private Reply error(int status, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", status);
        error.put("message", message);
        return json(status, java.util.Collections.singletonMap("error", error));
    }

    /** The files query language, in the forms the app writes. */
    private final class Query {
        private final String mText;
        private int mPos;

        Query(String text) {
            mText = text;
        }

        Predicate<Node> parse() {
            Predicate<Node> p = term();
            while (keyword("or")) {
                p = p.or(term());
            }
            return p;
        }

        private Predicate<Node> term() {
            Predicate<Node> p = factor();
            while (keyword("and")) {
                p = p.and(factor());
            }
            return p;
        }

        private Predicate<Node> factor() {
            if (symbol("(")) {
                Predicate<Node> p = parse();
                symbol(")");
                return p;
            }
            if (peek() == '\'') {
                String value = string();
                keyword("in");
                keyword("parents");
                String parent = value.equals("root") ? rootId() : value;
                return n -> parent.equals(n.parentId);
            }
            String field = word();
            symbol("=");
            String value = peek() == '\'' ? string() : word();
            switch (field) {
                case "trashed":
                    return n -> n.trashed == Boolean.parseBoolean(value);
                case "mimeType":
                    return n -> value.equals(n.mimeType);
                case "name":
                    return n -> value.equals(n.name);
                default:
                    // An unknown field throws, so the list call fails with 500, where Google Drive
                    // answers a query it cannot read with 400.
                    throw new IllegalArgumentException("Unknown query field: " + field);
            }
        }

        private char peek() {
            while (mPos < mText.length() && mText.charAt(mPos) == ' ') {
                mPos++;
            }
            return mPos < mText.length() ? mText.charAt(mPos) : 0;
        }

        private boolean symbol(String s) {
            if (peek() != 0 && mText.startsWith(s, mPos)) {
                mPos += s.length();
                return true;
            }
            return false;
        }

        private boolean keyword(String k) {
            peek();
            if (mText.regionMatches(true, mPos, k, 0, k.length())) {
                mPos += k.length();
                return true;
            }
            return false;
        }

        private String word() {
            peek();
            int start = mPos;
            while (mPos < mText.length() && Character.isLetterOrDigit(mText.charAt(mPos))) {
                mPos++;
            }
            return mText.substring(start, mPos);
        }

        /** A quoted value; backslash escapes the next character. */
        private String string() {
            StringBuilder value = new StringBuilder();
            mPos++;
            while (mText.charAt(mPos) != '\'') {
                if (mText.charAt(mPos) == '\\') {
                    mPos++;
                }
                value.append(mText.charAt(mPos++));
            }
            mPos++;
            return value.toString();
        }
    }
}
