/*
 * A content provider under one authority that publishes a base URI and four child URIs as
 * constants; every data operation is a stub, so queries, inserts, updates and deletes change
 * nothing and return null or 0.
 */
package com.welmerel.bizcal.data.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

public class CustomListenerProvider extends ContentProvider {

    /**
     * The base URI has no path; each constant below it adds exactly one path segment, for example
     * "calendar".
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.welmerel.bizcal.huawei.custom.listener.provider");

    public static final Uri CALENDAR_URI = CONTENT_URI.buildUpon().appendPath("calendar").build();
    public static final Uri EVENT_URI = CONTENT_URI.buildUpon().appendPath("event").build();
    public static final Uri BIRTHDAY_URI = CONTENT_URI.buildUpon().appendPath("birthday").build();
    public static final Uri ID_UPDATE_URI = CONTENT_URI.buildUpon().appendPath("newId").build();

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each of the four paths is registered with the same match code, 1.
        URI_MATCHER.addURI("com.welmerel.bizcal.huawei.custom.listener.provider","calendar",1);
        URI_MATCHER.addURI("com.welmerel.bizcal.huawei.custom.listener.provider","event",1);
        URI_MATCHER.addURI("com.welmerel.bizcal.huawei.custom.listener.provider","birthday",1);
        URI_MATCHER.addURI("com.welmerel.bizcal.huawei.custom.listener.provider","newId",1);
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; nothing is opened or initialised.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query gets a null cursor whatever the URI, so callers must handle null.
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
