/*
 * Holds the arguments of one delete: a caller-supplied cookie object, the content URI, the where
 * string and its selection arguments, all set only in the constructor and read back through
 * getters.
 */
package com.welmerel.bizcal.data.ops;

import android.net.Uri;

public class DeleteOperation {
    private Object cookie;
    private Uri uri;
    private String where;
    private String[] selectionArgs;

    public DeleteOperation(Object cookie, Uri uri, String where, String[] selectionArgs) {
        this.cookie = cookie;
        this.uri = uri;
        this.where = where;
        this.selectionArgs = selectionArgs;
    }

    public Object getCookie() {
        return cookie;
    }

    public Uri getUri() {
        return uri;
    }

    public String getWhere() {
        return where;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }
}
