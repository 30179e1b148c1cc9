// Stand-in for the Dropbox API v2 (api.dropboxapi.com and content.dropboxapi.com) as the app's
// DropboxStorageService calls it: files/list_folder, files/get_metadata, files/create_folder_v2,
// files/upload (overwrite), files/get_thumbnail, sharing/list_shared_links,
// sharing/create_shared_link_with_settings, and users/get_current_account (the token's account) and
// users/get_account (that account by its id, derived from its email; any other id is no_account) as the
// app's Dropbox sign-in calls them. Paths are case-insensitive, as Dropbox's are. Each
// account's files live in memory. The setting cloudstorage.dropbox.url (a system property) points
// the app's Dropbox hosts at baseUrl().
package cloudstorage.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DropboxServer extends CloudStorageServer {

    private static final String TIME = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static DropboxServer sServer;

    /** The server of this run, started on first use; the setting points at it. */
    public static synchronized DropboxServer get() {
        if (sServer == null) {
            sServer = new DropboxServer();
            System.setProperty("cloudstorage.dropbox.url", sServer.baseUrl());
        }
        return sServer;
    }

    @Override
    protected String rootId() {
        return "id:root";
    }

    @Override
    protected String newId() {
        return "id:" + super.newId();
    }

    @Override
    protected Reply unauthorized() {
        return error(401, "invalid_access_token", Collections.singletonMap(".tag", "invalid_access_token"));
    }

    @Override
    protected Reply serve(Request request) {
        String account = request.account;
        if (request.path.equals("2/users/get_current_account")) {
            return json(200, currentAccount(account));
        }
        String argText = request.headers.getFirst("Dropbox-API-Arg");
        JsonObject arg = gson.fromJson(argText != null ? argText : request.text(), JsonObject.class);
        String field = request.path.equals("2/users/get_account") ? "account_id" : "path";
        if (arg == null || !arg.has(field)) {
            // As Dropbox answers a call without its required argument: 400 with the reason as text.
            return new Reply(400, "text/plain; charset=utf-8", ("Error in call to API function \"" + request.path.substring(2)
                    + "\": request body: missing required field '" + field + "'").getBytes(StandardCharsets.UTF_8));
        }
        if (field.equals("account_id")) {
            // Only the token's account is known here: its basic fields, or Dropbox's error for any other id.
            Map<String, Object> basic = currentAccount(account);
            if (!basic.get("account_id").equals(arg.get("account_id").getAsString())) {
                return error(409, "no_account/", Collections.singletonMap(".tag", "no_account"));
            }
            basic.keySet().retainAll(List.of("account_id", "name", "email", "email_verified", "disabled"));
            basic.put("is_teammate", false);
            return json(200, basic);
        }
        String path = arg.get("path").getAsString();
        Node node = find(account, path);
        switch (request.path) {
            case "2/files/upload":
                Node parent = find(account, parentPath(path));
                if (parent == null || !parent.folder) {
                    return pathError("not_found");
                }
                if (node == null) {
                    // An existing file is always overwritten, and a missing parent folder gives
                    // not_found here. Dropbox's default upload mode add answers a conflict for an
                    // existing file, and Dropbox creates missing parent folders.
                    node = add(account, parent.id, name(path), false);
                } else {
                    touch(node);
                }
                node.data = request.body;
                return json(200, metadata(account, node));
            case "2/files/create_folder_v2":
                Node folderParent = find(account, parentPath(path));
                if (node != null) {
                    Map<String, Object> conflict = new LinkedHashMap<>();
                    conflict.put(".tag", "conflict");
                    conflict.put("conflict", Collections.singletonMap(".tag", "folder"));
                    return error(409, "path/conflict/folder/", pathTag(conflict));
                } else if (folderParent == null || !folderParent.folder) {
                    return pathError("not_found");
                }
                return json(200, Collections.singletonMap("metadata", metadata(account, add(account, folderParent.id, name(path), true))));
            case "2/files/get_metadata":
                return node == null ? pathError("not_found") : json(200, metadata(account, node));
            case "2/files/list_folder":
                if (node == null || !node.folder) {
                    return pathError("not_found");
                }
                List<Map<String, Object>> entries = new ArrayList<>();
                for (Node child : children(account, node.id)) {
                    entries.add(metadata(account, child));
                }
                Map<String, Object> list = new LinkedHashMap<>();
                list.put("entries", entries);
                list.put("cursor", node.id + ":" + node.revision);
                // Every entry comes back at once and recursive is ignored; the cursor cannot be
                // continued, as files/list_folder/continue is not served.
                list.put("has_more", false);
                return json(200, list);
            case "2/files/get_thumbnail":
                if (node == null || node.folder) {
                    return pathError("not_found");
                }
                // Any file's own bytes come back unscaled, whereas Dropbox scales images and
                // refuses other file types.
                Reply thumbnail = new Reply(200, "application/octet-stream", node.data);
                thumbnail.headers.put("Dropbox-API-Result", gson.toJson(metadata(account, node)));
                return thumbnail;
            case "2/sharing/list_shared_links":
                // Here path is required (a missing one gets the 400 above) and only that node's
                // link is listed. In Dropbox path is optional, and without it all the user's links
                // are listed.
                List<Map<String, Object>> links = new ArrayList<>();
                if (node != null && node.sharedLink != null) {
                    links.add(link(account, node));
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("links", links);
                reply.put("has_more", false);
                return json(200, reply);
            case "2/sharing/create_shared_link_with_settings":
                if (node == null) {
                    return pathError("not_found");
                }
                // An existing link is answered again with 200, where Dropbox answers 409
                // shared_link_already_exists.
                if (node.sharedLink == null) {
                    node.sharedLink = baseUrl() + "dropbox/s/" + node.id.substring(3) + "/" + node.name;
                }
                return json(200, link(account, node));
            default:
                return error(400, "unknown endpoint " + request.path, Collections.singletonMap(".tag", "other"));
        }
    }

    /** The node at a path ("" is the top folder), or null. */
    private Node find(String account, String path) {
        Node node = nodes(account).get(rootId());
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            Node next = null;
            for (Node child : children(account, node.id)) {
                if (child.name.equalsIgnoreCase(name)) {
                    next = child;
                }
            }
            if (next == null) {
                return null;
            }
            node = next;
        }
        return node;
    }

    private static String parentPath(String path) {
        return path.substring(0, Math.max(path.lastIndexOf('/'), 0));
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private String pathDisplay(String account, Node node) {
        return node.parentId == null ? "" : pathDisplay(account, nodes(account).get(node.parentId)) + "/" + node.name;
    }

    private Map<String, Object> metadata(String account, Node node) {
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put(".tag", node.folder ? "folder" : "file");
        metadata.put("name", node.name);
        metadata.put("id", node.id);
        metadata.put("path_lower", pathDisplay(account, node).toLowerCase());
        metadata.put("path_display", pathDisplay(account, node));
        if (!node.folder) {
            metadata.put("client_modified", time(node.created, TIME));
            metadata.put("server_modified", time(node.modified, TIME));
            metadata.put("rev", String.format("%09x", node.revision));
            metadata.put("size", node.data.length);
        }
        return metadata;
    }

    /** The signed-in account (the token's): its id is 40 characters, as Dropbox's. */
    private Map<String, Object> currentAccount(String account) {
        Map<String, Object> name = new LinkedHashMap<>();
        String user = account.substring(0, account.indexOf('@'));
        for (String key : new String[]{"given_name", "surname", "familiar_name", "display_name", "abbreviated_name"}) {
            name.put(key, key.equals("surname") ? "" : user);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("account_id", "dbid:AAA" + UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        reply.put("name", name);
        reply.put("email", account);
        reply.put("email_verified", true);
        reply.put("disabled", false);
        reply.put("locale", "en");
        reply.put("referral_link", baseUrl() + "dropbox/referrals");
        reply.put("is_paired", false);
        reply.put("account_type", Collections.singletonMap(".tag", "basic"));
        Map<String, Object> root = new LinkedHashMap<>();
        root.put(".tag", "user");
        root.put("root_namespace_id", "1");
        root.put("home_namespace_id", "1");
        reply.put("root_info", root);
        return reply;
    }

    private Map<String, Object> link(String account, Node node) {
        Map<String, Object> link = metadata(account, node);
        link.put("url", node.sharedLink);
        link.put("link_permissions", Collections.singletonMap("can_revoke", true));
        link.remove("path_display");
        return link;
    }

    private static Map<String, Object> pathTag(Map<String, ?> lookupError) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put(".tag", "path");
        error.put("path", lookupError);
        return error;
    }

    private Reply pathError(String tag) {
        return error(409, "path/" + tag + "/", pathTag(Collections.singletonMap(".tag", tag)));
    }

    private Reply error(int status, String summary, Map<String, ?> error) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error_summary", summary);
        body.put("error", error);
        return json(status, body);
    }
}
