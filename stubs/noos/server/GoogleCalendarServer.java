// Stand-in for the Google Calendar v3 REST API (www.googleapis.com) and Google's OpenID sign-in
// (accounts.google.com authorize, oauth2/v4/token), as the sync engine and the app call them:
// calendar list (paged, sync tokens, deleted entries, 410 for an expired token), calendar insert,
// calendar list entry get, patch and delete, colors, events (paged, sync tokens, cancelled events,
// insert, patch, delete), a calendar's access rules (list, insert, update, delete; a rule's id
// is its scope "type:value").
// Data lives in memory. The settings noos.google.url and noos.google.accounts.url (system
// properties) point the app at baseUrl().
package noos.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleCalendarServer extends LocalApiServer {

    private static final String CALENDARS = "calendar/v3/calendars";
    private static final String CALENDAR_LIST = "calendar/v3/users/me/calendarList";
    private static GoogleCalendarServer sServer;

    /** The server of this run, started on first use; the settings point at it. */
    public static synchronized GoogleCalendarServer get() {
        if (sServer == null) {
            sServer = new GoogleCalendarServer();
            System.setProperty("noos.google.url", sServer.baseUrl());
            System.setProperty("noos.google.accounts.url", sServer.baseUrl());
        }
        return sServer;
    }

    /** A calendar of the signed-in user, as created on the web; returns its id. */
    public String addCalendar(String summary, String timeZone) {
        JsonObject calendar = new JsonObject();
        calendar.addProperty("summary", summary);
        calendar.addProperty("timeZone", timeZone);
        return newCalendar(calendar).id();
    }

    /** An event created on the web: start and end as RFC 3339 date-times; returns its id. */
    public String addEvent(String calendarId, String summary, String start, String end) {
        JsonObject event = new JsonObject();
        event.addProperty("summary", summary);
        event.add("start", time(start));
        event.add("end", time(end));
        return newEvent(calendarId, event).id();
    }

    /** Changes an event's fields as an edit on the web would. */
    public void patchEvent(String calendarId, String eventId, JsonObject patch) {
        Item item = item("event", eventId);
        merge(item.data, patch);
        store("event", calendarId, item.data);
    }

    public void deleteEvent(String eventId) {
        Item item = remove("event", eventId);
        item.data.addProperty("status", "cancelled");
    }

    /** The live events of a calendar. */
    public List<JsonObject> events(String calendarId) {
        List<JsonObject> events = new ArrayList<>();
        for (Item item : items("event", calendarId, -1, Long.MAX_VALUE, false)) {
            events.add(item.data);
        }
        return events;
    }

    /** Shares a calendar with a user, as done on the web; returns the rule's id. */
    public String share(String calendarId, String email, String role) {
        JsonObject scope = new JsonObject();
        scope.addProperty("type", "user");
        scope.addProperty("value", email);
        JsonObject rule = new JsonObject();
        rule.addProperty("role", role);
        rule.add("scope", scope);
        return newRule(calendarId, rule).id();
    }

    /** A calendar's live access rules. */
    public List<JsonObject> rules(String calendarId) {
        List<JsonObject> rules = new ArrayList<>();
        for (Item item : items("acl/" + calendarId, null, -1, Long.MAX_VALUE, false)) {
            rules.add(item.data);
        }
        return rules;
    }

    /** The live calendars. */
    public List<JsonObject> calendars() {
        List<JsonObject> calendars = new ArrayList<>();
        for (Item item : items("calendar", null, -1, Long.MAX_VALUE, false)) {
            calendars.add(item.data);
        }
        return calendars;
    }

    @Override
    protected String authorizePath() {
        return "o/oauth2/v2/auth";
    }

    @Override
    protected String tokenPath() {
        return "oauth2/v4/token";
    }

    @Override
    protected void userClaims(JsonObject claims, String userId) {
    }

    @Override
    protected void stamp(Item item) {
        item.data.addProperty("etag", "\"" + item.version + "\"");
        if (item.kind.equals("calendar") && item.deleted) {
            item.data.addProperty("deleted", true);
        } else {
            item.data.remove("deleted");
        }
    }

    @Override
    protected Reply api(String method, String path, Map<String, String> query, JsonObject body) {
        String[] p = path.split("/");
        if (path.equals(CALENDAR_LIST) && method.equals("GET")) {
            return list("calendar", null, query, null);
        } else if (path.startsWith(CALENDAR_LIST + "/")) {
            String id = p[5];
            if (item("calendar", id) == null) {
                return error(404, "notFound");
            }
            if (method.equals("DELETE")) {
                remove("calendar", id);
                return new Reply(204, null);
            } else if (method.equals("GET")) {
                return new Reply(200, item("calendar", id).data);
            }
            return new Reply(200, store("calendar", null, withId(body, id)).data);
        } else if (path.equals(CALENDARS) && method.equals("POST")) {
            JsonObject calendar = new JsonObject();
            calendar.add("summary", body.get("summary"));
            calendar.add("timeZone", body.get("timezone"));
            if (body.has("location")) {
                calendar.add("location", body.get("location"));
            }
            return new Reply(200, newCalendar(calendar).data);
        } else if (path.equals("calendar/v3/colors")) {
            JsonObject colors = new JsonObject();
            colors.addProperty("updated", "2020-01-01T00:00:00.000Z");
            // Four colours in each palette here, where the real colors endpoint lists 24 calendar
            // colours and 11 event colours.
            colors.add("calendar", palette("#ac725e", "#d06b64", "#f83a22", "#16a765"));
            colors.add("event", palette("#a4bdfc", "#7ae7bf", "#dbadff", "#ff887c"));
            return new Reply(200, colors);
        } else if (path.startsWith(CALENDARS + "/") && p.length >= 5 && p[4].equals("acl")) {
            String calendarId = p[3];
            if (item("calendar", calendarId) == null) {
                return error(404, "notFound");
            }
            if (p.length == 5 && method.equals("GET")) {
                JsonObject acl = new JsonObject();
                acl.addProperty("kind", "calendar#acl");
                JsonArray items = new JsonArray();
                // All rules go out in one reply with no nextPageToken or nextSyncToken, where the
                // real acl list is paged and hands back a sync token.
                rules(calendarId).forEach(items::add);
                acl.add("items", items);
                return new Reply(200, acl);
            } else if (p.length == 5) {
                return new Reply(200, newRule(calendarId, body).data);
            }
            if (item("acl/" + calendarId, p[5]) == null) {
                return error(404, "notFound");
            }
            if (method.equals("DELETE")) {
                remove("acl/" + calendarId, p[5]);
                return new Reply(204, null);
            }
            return new Reply(200, store("acl/" + calendarId, calendarId, withId(body, p[5])).data);
        } else if (path.startsWith(CALENDARS + "/") && p.length >= 5 && p[4].equals("events")) {
            String calendarId = p[3];
            Item calendar = item("calendar", calendarId);
            if (calendar == null) {
                return error(404, "notFound");
            }
            if (p.length == 5 && method.equals("GET")) {
                return list("event", calendarId, query, calendar.data.get("timeZone").getAsString());
            } else if (p.length == 5) {
                return new Reply(200, newEvent(calendarId, body).data);
            }
            // Any id that is not live gives 410 here, including one never created or one stored
            // under another calendar, since the lookup ignores calendarId; the real API answers
            // 404 for an event unknown in that calendar.
            if (item("event", p[5]) == null) {
                return error(410, "deleted");
            }
            if (method.equals("DELETE")) {
                deleteEvent(p[5]);
                return new Reply(204, null);
            }
            return new Reply(200, store("event", calendarId, withId(body, p[5])).data);
        }
        return error(404, "notFound");
    }

    /** A page of a calendar list or an event list, from a sync token or page token or all. */
    private Reply list(String kind, String parent, Map<String, String> query, String timeZone) {
        long since = -1;
        long until = version;
        int offset = 0;
        if (query.containsKey("pageToken")) {
            String[] page = query.get("pageToken").split(":");
            since = Long.parseLong(page[0]);
            until = Long.parseLong(page[1]);
            offset = Integer.parseInt(page[2]);
        } else if (query.containsKey("syncToken")) {
            since = version(query.get("syncToken"));
            if (since < 0) {
                return error(410, "fullSyncRequired");
            }
        }
        List<Item> all = items(kind, parent, since, until, since >= 0);
        // The page size is this server's own pageSize; maxResults, timeMin, timeMax, showDeleted,
        // singleEvents and the other filters the real list calls honour are ignored here.
        int end = Math.min(offset + pageSize, all.size());
        JsonArray items = new JsonArray();
        long latest = 0;
        for (Item item : all) {
            latest = Math.max(latest, item.version);
        }
        for (Item item : all.subList(offset, end)) {
            items.add(item.data);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("etag", "\"" + since + "-" + latest + "\"");
        if (end < all.size()) {
            reply.addProperty("nextPageToken", since + ":" + until + ":" + end);
        } else {
            reply.addProperty("nextSyncToken", token(until));
        }
        if (timeZone != null) {
            reply.addProperty("timeZone", timeZone);
            // Always empty here, where the real events list carries the calendar's default
            // reminders.
            reply.add("defaultReminders", new JsonArray());
        }
        reply.add("items", items);
        return new Reply(200, reply);
    }

    private Item newCalendar(JsonObject calendar) {
        calendar.addProperty("accessRole", "owner");
        calendar.addProperty("colorId", "1");
        calendar.addProperty("backgroundColor", "#ac725e");
        calendar.addProperty("foregroundColor", "#000000");
        calendar.addProperty("selected", true);
        return store("calendar", null, calendar);
    }

    private Item newEvent(String calendarId, JsonObject event) {
        // A client-chosen id is dropped and the server assigns its own, where the real API accepts
        // an event id supplied by the client.
        event.remove("id");
        if (!event.has("status")) {
            event.addProperty("status", "confirmed");
        }
        return store("event", calendarId, event);
    }

    private Item newRule(String calendarId, JsonObject rule) {
        JsonObject scope = rule.getAsJsonObject("scope");
        return store("acl/" + calendarId, calendarId, withId(rule, scope.get("type").getAsString() + ":" + scope.get("value").getAsString()));
    }

    private static JsonObject withId(JsonObject body, String id) {
        body.addProperty("id", id);
        return body;
    }

    private static JsonObject time(String dateTime) {
        JsonObject time = new JsonObject();
        time.addProperty(dateTime.length() == 10 ? "date" : "dateTime", dateTime);
        return time;
    }

    private static JsonObject palette(String... backgrounds) {
        JsonObject palette = new JsonObject();
        for (int i = 0; i < backgrounds.length; i++) {
            JsonObject color = new JsonObject();
            color.addProperty("background", backgrounds[i]);
            color.addProperty("foreground", "#1d1d1d");
            palette.add(Integer.toString(i + 1), color);
        }
        return palette;
    }
}
