// Stand-in for Microsoft Graph (graph.microsoft.com) and the Microsoft identity platform's OpenID
// sign-in (login.microsoftonline.com), as the sync engine calls them: calendars (paged by $skip),
// master categories, calendar-view delta of events ($skiptoken pages, $deltatoken changes, @removed
// for deleted events; a series master comes with its first occurrence), event and task reference
// attachments, Outlook task folders and tasks (paged by $skip), and /me (the user the token was
// issued to; a work account signed in without a mail address gets an id token without an email
// claim, as on the platform, and the app asks /me). Data lives in memory, for one mailbox whatever
// the principal name. The settings noos.microsoft.url and
// noos.microsoft.login.url (system properties) point the app at baseUrl().
package noos.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MicrosoftGraphServer extends LocalApiServer {

    private static MicrosoftGraphServer sServer;
    /** Users without a mail address (work accounts known by their principal name). */
    private final Set<String> mWithoutMail = new HashSet<>();

    /** The server of this run, started on first use; the settings point at it. */
    public static synchronized MicrosoftGraphServer get() {
        if (sServer == null) {
            sServer = new MicrosoftGraphServer();
            System.setProperty("noos.microsoft.url", sServer.baseUrl());
            System.setProperty("noos.microsoft.login.url", sServer.baseUrl());
        }
        return sServer;
    }

    /** The account the next authorization signs in with: a work account without a mail address,
     *  whose id token, as the platform's, has no email claim. */
    public synchronized void signInWithoutMail(String userId, String principalName) {
        signIn(userId, principalName);
        mWithoutMail.add(userId);
    }

    @Override
    public synchronized void reset() {
        super.reset();
        mWithoutMail.clear();
    }

    /** A calendar made in Outlook; returns its id. */
    public String addCalendar(String name) {
        JsonObject calendar = new JsonObject();
        calendar.addProperty("name", name);
        return newCalendar(calendar).id();
    }

    /** An event made in Outlook, times as local date-times in the zone; returns its id. */
    public String addEvent(String calendarId, String subject, String start, String end, String timeZone) {
        JsonObject event = new JsonObject();
        event.addProperty("subject", subject);
        event.add("start", time(start, timeZone));
        event.add("end", time(end, timeZone));
        event.addProperty("isAllDay", false);
        event.addProperty("originalStartTimeZone", timeZone);
        event.addProperty("originalEndTimeZone", timeZone);
        return newEvent(calendarId, event).id();
    }

    public void deleteEvent(String eventId) {
        remove("event", eventId);
    }

    /** A task folder made in Outlook; returns its id. */
    public String addTaskFolder(String name) {
        JsonObject folder = new JsonObject();
        folder.addProperty("name", name);
        return newFolder(folder).id();
    }

    /** A task made in Outlook; returns its id. */
    public String addTask(String folderId, String subject) {
        JsonObject task = new JsonObject();
        task.addProperty("subject", subject);
        return newTask(folderId, task).id();
    }

    public void deleteTask(String taskId) {
        remove("task", taskId);
    }

    /** The live items of a kind ("calendar", "event", "folder", "task") and parent (null: any). */
    public List<JsonObject> list(String kind, String parent) {
        List<JsonObject> list = new ArrayList<>();
        for (Item item : items(kind, parent, -1, Long.MAX_VALUE, false)) {
            list.add(item.data);
        }
        return list;
    }

    @Override
    protected String authorizePath() {
        return "common/oauth2/v2.0/authorize";
    }

    @Override
    protected String tokenPath() {
        return "common/oauth2/v2.0/token";
    }

    @Override
    protected void userClaims(JsonObject claims, String userId) {
        claims.addProperty("oid", userId);
        if (mWithoutMail.contains(userId)) {
            claims.remove("email");
        }
    }

    @Override
    protected void stamp(Item item) {
        item.data.addProperty("changeKey", Long.toString(item.version));
    }

    @Override
    protected Reply api(String method, String path, Map<String, String> query, JsonObject body) {
        if (path.equals("v1.0/me")) {
            JsonObject me = new JsonObject();
            me.addProperty("id", callerId());
            me.addProperty("userPrincipalName", callerEmail());
            if (!mWithoutMail.contains(callerId())) {
                me.addProperty("mail", callerEmail());
            }
            return new Reply(200, me);
        }
        // v1.0|beta / users / {principal} / rest
        String[] all = path.split("/");
        if (all.length < 4 || !all[1].equals("users")) {
            return error(404, "notFound");
        }
        String[] p = java.util.Arrays.copyOfRange(all, 3, all.length);
        String rest = String.join("/", p);
        if (rest.equals("calendars")) {
            return method.equals("GET") ? skipPage("calendar", null, query) : new Reply(201, newCalendar(body).data);
        } else if (p[0].equals("calendars") && p.length == 2) {
            return change("calendar", null, p[1], method, body);
        } else if (p[0].equals("calendars") && p.length == 4 && p[3].equals("delta")) {
            return delta(p[1], query);
        } else if (p[0].equals("calendars") && p.length == 3) {
            return new Reply(201, newEvent(p[1], body).data);
        } else if (p[0].equals("calendars") && p.length == 4 && p[2].equals("events")) {
            return change("event", p[1], p[3], method, body);
        } else if (rest.equals("outlook/masterCategories")) {
            return method.equals("GET") ? all("category", null) : new Reply(201, store("category", null, body).data);
        } else if (rest.startsWith("outlook/masterCategories/")) {
            return change("category", null, p[2], method, body);
        } else if (rest.equals("outlook/taskFolders")) {
            return method.equals("GET") ? skipPage("folder", null, query) : new Reply(201, newFolder(body).data);
        } else if (p.length == 3 && p[1].equals("taskFolders")) {
            return change("folder", null, p[2], method, body);
        } else if (p.length == 4 && p[3].equals("tasks")) {
            if (item("folder", p[2]) == null) {
                return error(404, "notFound");
            }
            return method.equals("GET") ? skipPage("task", p[2], query) : new Reply(201, newTask(p[2], body).data);
        } else if (p.length == 3 && p[1].equals("tasks")) {
            return change("task", null, p[2], method, body);
        } else if (p.length >= 3 && p[p.length - 1].equals("attachments") || p.length >= 4 && p[p.length - 2].equals("attachments")) {
            return attachments(p, method, body);
        }
        return error(404, "notFound");
    }

    /** PATCH or DELETE of one item. */
    private Reply change(String kind, String parent, String id, String method, JsonObject body) {
        Item item = item(kind, id);
        if (item == null) {
            return error(404, "ErrorItemNotFound");
        }
        if (method.equals("DELETE")) {
            remove(kind, id);
            return new Reply(204, null);
        }
        body.addProperty("id", id);
        return new Reply(200, store(kind, parent == null ? item.parent : parent, body).data);
    }

    /** Every live item of a kind, unpaged. */
    private Reply all(String kind, String parent) {
        JsonArray value = new JsonArray();
        for (Item item : items(kind, parent, -1, Long.MAX_VALUE, false)) {
            value.add(item.data);
        }
        JsonObject reply = new JsonObject();
        reply.add("value", value);
        return new Reply(200, reply);
    }

    /** A page of live items from the $skip offset, with the next page's link. */
    private Reply skipPage(String kind, String parent, Map<String, String> query) {
        List<Item> items = items(kind, parent, -1, Long.MAX_VALUE, false);
        int offset = query.containsKey("$skip") ? Integer.parseInt(query.get("$skip")) : 0;
        int end = Math.min(offset + pageSize, items.size());
        JsonArray value = new JsonArray();
        for (Item item : items.subList(offset, end)) {
            value.add(item.data);
        }
        JsonObject reply = new JsonObject();
        reply.add("value", value);
        if (end < items.size()) {
            reply.addProperty("@odata.nextLink", baseUrl() + "beta/" + kind + "?$skip=" + end);
        }
        return new Reply(200, reply);
    }

    /** Calendar-view delta of a calendar's events, from a delta token, a skip token or all. */
    private Reply delta(String calendarId, Map<String, String> query) {
        if (item("calendar", calendarId) == null) {
            return error(404, "ErrorItemNotFound");
        }
        long since = -1;
        long until = version;
        int offset = 0;
        if (query.containsKey("$skiptoken")) {
            String[] page = query.get("$skiptoken").split(":");
            since = Long.parseLong(page[0]);
            until = Long.parseLong(page[1]);
            offset = Integer.parseInt(page[2]);
        } else if (query.containsKey("$deltatoken")) {
            since = version(query.get("$deltatoken"));
            if (since < 0) {
                return error(410, "SyncStateNotFound");
            }
        }
        String from = query.get("startDateTime");
        String to = query.get("endDateTime");
        List<JsonObject> changes = new ArrayList<>();
        for (Item item : items("event", calendarId, since, until, since >= 0)) {
            if (item.deleted) {
                JsonObject removed = new JsonObject();
                removed.addProperty("id", item.id());
                JsonObject reason = new JsonObject();
                reason.addProperty("reason", "deleted");
                removed.add("@removed", reason);
                changes.add(removed);
            } else if (inWindow(item.data, from, to)) {
                changes.add(item.data);
                if ("seriesMaster".equals(string(item.data, "type"))) {
                    JsonObject occurrence = item.data.deepCopy();
                    occurrence.addProperty("id", item.id() + "-0");
                    occurrence.addProperty("type", "occurrence");
                    occurrence.addProperty("seriesMasterId", item.id());
                    occurrence.remove("recurrence");
                    changes.add(occurrence);
                }
            }
        }
        int end = Math.min(offset + pageSize, changes.size());
        JsonArray value = new JsonArray();
        changes.subList(offset, end).forEach(value::add);
        JsonObject reply = new JsonObject();
        reply.add("value", value);
        String link = baseUrl() + "v1.0/delta?";
        if (end < changes.size()) {
            reply.addProperty("@odata.nextLink", link + "$skiptoken=" + since + ":" + until + ":" + end);
        } else {
            reply.addProperty("@odata.deltaLink", link + "$deltatoken=" + token(until));
        }
        return new Reply(200, reply);
    }

    /** List, add or delete the reference attachments of an event or task. */
    private Reply attachments(String[] p, String method, JsonObject body) {
        String kind = p[0].equals("events") ? "event" : "task";
        String owner = p[p.length - 1].equals("attachments") ? p[p.length - 2] : p[p.length - 3];
        Item item = item(kind, owner);
        if (item == null) {
            return error(404, "ErrorItemNotFound");
        }
        if (method.equals("GET")) {
            return all("attachment", owner);
        } else if (method.equals("DELETE")) {
            remove("attachment", p[p.length - 1]);
        } else {
            Item attachment = store("attachment", owner, body);
            item.data.addProperty("hasAttachments", true);
            return new Reply(201, attachment.data);
        }
        return new Reply(204, null);
    }

    private Item newCalendar(JsonObject calendar) {
        if (!calendar.has("color") || calendar.get("color").isJsonNull()) {
            calendar.addProperty("color", "auto");
        }
        if (!calendar.has("hexColor") || calendar.get("hexColor").isJsonNull()) {
            calendar.addProperty("hexColor", "");
        }
        JsonObject owner = new JsonObject();
        owner.addProperty("address", owner());
        owner.addProperty("name", owner());
        calendar.add("owner", owner);
        calendar.addProperty("isDefaultCalendar", false);
        calendar.addProperty("canViewPrivateItems", true);
        calendar.addProperty("canEdit", true);
        calendar.addProperty("canShare", true);
        calendar.addProperty("isSharedWithMe", false);
        return store("calendar", null, calendar);
    }

    private Item newEvent(String calendarId, JsonObject event) {
        String[][] defaults = {{"type", "singleInstance"}, {"sensitivity", "normal"}, {"showAs", "busy"}};
        for (String[] d : defaults) {
            if (!event.has(d[0])) {
                event.addProperty(d[0], d[1]);
            }
        }
        JsonObject address = new JsonObject();
        address.addProperty("address", owner());
        address.addProperty("name", owner());
        JsonObject organizer = new JsonObject();
        organizer.add("emailAddress", address);
        event.add("organizer", organizer);
        event.addProperty("isOrganizer", true);
        event.addProperty("hasAttachments", false);
        if (!event.has("categories")) {
            event.add("categories", new JsonArray());
        }
        return store("event", calendarId, event);
    }

    private Item newFolder(JsonObject folder) {
        folder.addProperty("isDefaultFolder", false);
        return store("folder", null, folder);
    }

    private Item newTask(String folderId, JsonObject task) {
        String[][] defaults = {{"status", "notStarted"}, {"importance", "normal"}, {"sensitivity", "normal"}};
        for (String[] d : defaults) {
            if (!task.has(d[0])) {
                task.addProperty(d[0], d[1]);
            }
        }
        if (!task.has("body")) {
            JsonObject body = new JsonObject();
            body.addProperty("content", "");
            body.addProperty("contentType", "text");
            task.add("body", body);
        }
        task.addProperty("isReminderOn", task.has("reminderDateTime") && !task.get("reminderDateTime").isJsonNull());
        task.addProperty("hasAttachments", false);
        if (!task.has("categories")) {
            task.add("categories", new JsonArray());
        }
        return store("task", folderId, task);
    }

    /** Whether an event overlaps the window (local date-time strings compare in order). */
    private static boolean inWindow(JsonObject event, String from, String to) {
        String start = event.has("start") ? event.getAsJsonObject("start").get("dateTime").getAsString() : "";
        String end = event.has("end") ? event.getAsJsonObject("end").get("dateTime").getAsString() : start;
        return (to == null || start.compareTo(to) <= 0) && (from == null || end.compareTo(from) >= 0);
    }

    private static String string(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject time(String dateTime, String timeZone) {
        JsonObject time = new JsonObject();
        time.addProperty("dateTime", dateTime);
        time.addProperty("timeZone", timeZone);
        return time;
    }
}
