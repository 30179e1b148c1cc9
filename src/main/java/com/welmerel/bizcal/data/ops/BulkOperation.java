/*
 * Holder pairing a content URI with the ContentValues rows meant for it and an opaque
 * caller-supplied cookie; all three are set only in the constructor and exposed through getters.
 */
package com.welmerel.bizcal.data.ops;

import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;

public class BulkOperation {
    private Object cookie;
    private Uri uri;
    private ArrayList<ContentValues> contentValues;

    public BulkOperation(Object cookie, Uri uri, ArrayList<ContentValues> contentValues) {
        this.cookie = cookie;
        this.uri = uri;
        this.contentValues = contentValues;
    }

    /**
     * Returns the cookie exactly as it was passed in; this class never reads it.
     */
    public Object getCookie() {
        return cookie;
    }

    public Uri getUri() {
        return uri;
    }

    public ArrayList<ContentValues> getContentValues() {
        return contentValues;
    }
}
