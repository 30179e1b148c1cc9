/*
 * Lets sync code create blank model objects and fill them from cursor rows.
 */
package com.welmerel.bizcal.data.model.sync;

import android.content.Context;
import android.database.Cursor;

public interface SyncItem<T> {
    T newInstance();
    T fromSyncCursor(Cursor cursor, Context context);

}
