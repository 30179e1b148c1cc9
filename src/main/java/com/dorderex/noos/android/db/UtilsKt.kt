/*
 * Shared helpers for calendar provider access: URIs tagged as sync adapter calls for an account,
 * cursor readers for integer booleans and nullable columns, ContentValues writers, and a
 * placeholder builder for IN style selections. The JvmName wrappers give Java callers plain static
 * names.
 */
@file:JvmName("UtilsKt")

package com.dorderex.noos.android.db

import android.accounts.Account
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract

internal val CURSOR_IDENTITY: (Cursor) -> Cursor = { it }

internal fun Account.toArgs(): Array<String> = arrayOf(name, type)

internal fun Uri.forSync(account: Account): Uri {
    // The calendar provider expects the account name and type next to the sync adapter flag.
    return buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account.name)
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, account.type)
        .build()
}

internal fun Uri.forSync(account: Account, path: Any): Uri {
    return buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account.name)
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, account.type)
        .appendPath(path.toString())
        .build()
}

/**
 * Any non-zero value reads as true.
 */
internal fun Cursor.getBoolean(columnIndex: Int): Boolean = getInt(columnIndex) != 0
internal fun Cursor.getNullableBoolean(columnIndex: Int): Boolean? {
    return if (isNull(columnIndex)) null else getInt(columnIndex) != 0
}
internal fun Cursor.getNullableLong(columnIndex: Int): Long? {
    return if (isNull(columnIndex)) null else getLong(columnIndex)
}

internal fun ContentValues.put(key: String, value: List<DbValue>) {
    // A list is stored as one string: two values that convert to a and b become "a,b".
    val data = value.map { it.toValue() }.joinToString(",")
    put(key, data)
}
internal fun ContentValues.put(key: String, value: DbValue) {
    put(key, value.toValue())
}
/**
 * A null Boolean writes a database null rather than 0.
 */
internal fun ContentValues.putAsInt(key: String, b: Boolean?) = when (b) {
    true -> put(key, 1)
    false -> put(key, 0)
    null -> putNull(key)
}

/**
 * Only placeholders and the closing parenthesis are appended, so base must already end with its
 * opening parenthesis; count 3 gives base plus "?,?,?)", and count 0 gives base plus ")".
 */
internal fun buildNotInSelection(base: String, count: Int) = buildString {
    append(base)
    for (i in 0 until count) {
        if (i > 0) append(",")
        append("?")
    }
    append(")")
}

/**
 * On the JVM an extension and a top-level function with the same parameter types compile to the
 * same static signature, so each wrapper needs its own JvmName.
 */
@JvmName("buildNotInSelectionFrom")
internal fun String.buildNotInSelection(count: Int) = buildNotInSelection(this, count)

@JvmName("forSyncOf")
internal fun forSync(uri: Uri, account: Account): Uri = uri.forSync(account)

@JvmName("forSyncPathOf")
internal fun forSync(uri: Uri, account: Account, path: Any): Uri = uri.forSync(account, path)

@JvmName("getBooleanOf")
internal fun getBoolean(cursor: Cursor, columnIndex: Int): Boolean = cursor.getBoolean(columnIndex)
