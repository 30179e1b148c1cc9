/*
 * Bundles the arguments of one content provider update, namely a URI, values, selection and
 * selection arguments, with an opaque cookie for the caller. All of them are set once in the
 * constructor and only read afterwards.
 */
package com.welmerel.bizcal.data.ops;

import android.content.ContentValues;
import android.net.Uri;

public class UpdateOperation {
    private Object cookie;
    private Uri uri;
    private String selection;
    private String[] selectionArgs;
    private ContentValues values;

    /**
     * Stores the references as given, so the ContentValues and the argument array are shared with
     * the caller.
     */
    public UpdateOperation(Object cookie, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        this.cookie = cookie;
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.values = values;
    }

    public Object getCookie() {
        return cookie;
    }

    public Uri getUri() {
        return uri;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public ContentValues getContentValues() {
        return values;
    }
}
