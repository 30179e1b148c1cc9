// Host stand-in for Android's contacts provider (authority com.android.contacts), which a JVM host
// does not have: SQLite tables of raw contacts, contacts, data rows (names, emails, phones,
// addresses, birthdays and other events, group memberships) and groups, queried through the
// ContactsContract paths the app uses: contacts, raw_contacts, data (emails, phones, postals,
// contactables, with lookup and filter), phone_lookup, groups and groups_summary. A raw contact
// gets its aggregate contact; a structured name sets the contact's display name.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves contact queries, inserts, updates and deletes from a SQLite database that
 * SQLiteOpenHelper opens with a null name, so it lives only in memory and is lost with the
 * process, unlike Android's provider, which keeps a database file.
 */
public class ContactsProvider extends ContentProvider {

    /**
     * display_name_alt simply repeats display_name here, whereas Android fills it with the
     * alternative, family-name-first form of the name.
     */
    private static final String DATA_VIEW = "(SELECT d._id AS _id, d.raw_contact_id, r.contact_id AS contact_id, d.mimetype,"
            + " d.is_primary, d.is_super_primary, d.data1, d.data2, d.data3, d.data4, d.data5, d.data6, d.data7, d.data8, d.data9,"
            + " d.data10, d.data11, d.data12, d.data13, d.data14, d.data15, c.display_name, c.display_name AS display_name_alt,"
            + " c.lookup, c.photo_id, c.photo_uri, c.photo_thumb_uri, c.starred, c.has_phone_number, c.times_contacted,"
            + " c.in_visible_group, r.account_name, r.account_type, r.sourceid, d.raw_contact_id AS name_raw_contact_id"
            + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN contacts c ON r.contact_id = c._id"
            + " WHERE r.deleted = 0)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, lookup TEXT,"
                        + " photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT, starred INTEGER DEFAULT 0,"
                        + " has_phone_number INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0, in_visible_group INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT,"
                        + " account_type TEXT, sourceid TEXT, deleted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, display_name TEXT)");
                StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0");
                for (int i = 1; i <= 15; i++) {
                    data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
                }
                db.execSQL(data.append(")").toString());
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT,"
                        + " account_type TEXT, deleted INTEGER DEFAULT 0, group_visible INTEGER DEFAULT 1, notes TEXT,"
                        + " system_id TEXT, sourceid TEXT, auto_add INTEGER DEFAULT 0, favorites INTEGER DEFAULT 0,"
                        + " group_is_read_only INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        List<String> args = new ArrayList<>();
        String from;
        String where = null;
        String first = path.isEmpty() ? "" : path.get(0);
        switch (first) {
            case "contacts":
                from = "(SELECT c.*, c._id AS contact_id FROM contacts c)";
                if (path.size() > 1 && "lookup".equals(path.get(1)) && path.size() > 2) {
                    where = "lookup = ?";
                    args.add(path.get(2));
                } else if (path.size() > 1 && TextUtils.isDigitsOnly(path.get(1))) {
                    where = "_id = " + path.get(1);
                }
                break;
            case "raw_contacts":
                from = "raw_contacts";
                break;
            case "groups":
                from = "groups";
                break;
            case "groups_summary":
                from = "(SELECT g.*, (SELECT COUNT(*) FROM data d WHERE d.mimetype = '" + CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                        + "' AND d.data1 = g._id) AS summ_count FROM groups g)";
                break;
            case "phone_lookup":
                // Phone lookup here matches only the exact stored number string, whereas Android
                // compares phone numbers loosely, ignoring their formatting.
                from = "(SELECT contact_id AS _id, display_name, lookup, photo_uri, photo_thumb_uri, starred, data1 AS number,"
                        + " data2 AS type, data3 AS label FROM " + DATA_VIEW + " WHERE mimetype = '" + CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')";
                where = "number = ?";
                args.add(path.size() > 1 ? path.get(1) : "");
                break;
            case "data": {
                from = DATA_VIEW;
                String kind = path.size() > 1 ? path.get(1) : null;
                String mime = kind == null ? null : "emails".equals(kind) ? CommonDataKinds.Email.CONTENT_ITEM_TYPE
                        : "phones".equals(kind) ? CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                        : "postals".equals(kind) ? CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE : null;
                if ("contactables".equals(kind)) {
                    where = "mimetype IN ('" + CommonDataKinds.Email.CONTENT_ITEM_TYPE + "', '" + CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')";
                } else if (mime != null) {
                    where = "mimetype = '" + mime + "'";
                } else if (kind != null && TextUtils.isDigitsOnly(kind)) {
                    where = "_id = " + kind;
                }
                if (path.size() > 3 && "lookup".equals(path.get(2))) {
                    where += " AND data1 = ?";
                    args.add(path.get(3));
                } else if (path.size() > 2 && "filter".equals(path.get(2))) {
                    String filter = path.size() > 3 ? path.get(3) : "";
                    where += " AND (data1 LIKE ? OR display_name LIKE ?)";
                    args.add("%" + filter + "%");
                    args.add("%" + filter + "%");
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        if (!TextUtils.isEmpty(selection)) {
            where = where == null ? "(" + selection + ")" : where + " AND (" + selection + ")";
        }
        if (selectionArgs != null) {
            // Path arguments stand in the clause before the caller's selection.
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection)) + " FROM " + from
                + (where == null ? "" : " WHERE " + where) + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = uri.getPathSegments().get(0);
        ContentValues v = new ContentValues(values);
        long id;
        switch (table) {
            case "raw_contacts": {
                // Each raw contact gets a fresh contact of its own, and no aggregation ever joins
                // two of them, unlike Android, which merges matching raw contacts into one
                // contact.
                ContentValues contact = new ContentValues();
                contact.put("lookup", "lookup" + System.nanoTime());
                long contactId = db.insert("contacts", null, contact);
                v.put("contact_id", contactId);
                id = db.insert("raw_contacts", null, v);
                break;
            }
            case "data": {
                id = db.insert("data", null, v);
                String mime = v.getAsString("mimetype");
                Object[] bind = {v.getAsString("data1"), v.getAsString("raw_contact_id")};
                if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                    db.execSQL("UPDATE contacts SET display_name = ? WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)", bind);
                } else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                    db.execSQL("UPDATE contacts SET has_phone_number = 1 WHERE ? IS NOT NULL AND _id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)", bind);
                }
                break;
            }
            case "groups":
                id = db.insert("groups", null, v);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null, false);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = uri.getPathSegments().get(0);
        if (uri.getPathSegments().size() > 1) {
            String byId = "_id = " + ContentUris.parseId(uri);
            selection = TextUtils.isEmpty(selection) ? byId : "(" + selection + ") AND " + byId;
        }
        int count = helper.getWritableDatabase().update(table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null, false);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = uri.getPathSegments().get(0);
        if (uri.getPathSegments().size() > 1) {
            String byId = "_id = " + ContentUris.parseId(uri);
            selection = TextUtils.isEmpty(selection) ? byId : "(" + selection + ") AND " + byId;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rows are removed at once here, even raw contacts, whereas Android only sets their
        // deleted flag for a caller that is not a sync adapter; has_phone_number is also never
        // recomputed after a delete.
        int count = db.delete(table, selection, selectionArgs);
        db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null, false);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas Android returns the MIME type for each contacts path.
        return null;
    }
}
