/*
 * Implements the category store on a content provider client. Every call addresses the categories
 * URI through forSync for the given account. Reads filter rows by account name and type. Each read
 * wraps its cursor in one RealAndroidCategory view, and the mapper reads that view at each
 * position before the cursor is closed. Insert and update both reset sync_changed_flag and
 * sync_deleted_flag to zero, so rows written here drop out of the dirty and deleted queries.
 * Update resolves a missing local id through LocalIdCache.
 */
package com.dorderex.noos.android.db.other

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import android.os.RemoteException
import android.provider.BaseColumns
import com.welmerel.bc2contract.TasksContract.Categories
import com.dorderex.noos.android.db.CURSOR_IDENTITY
import com.dorderex.noos.android.db.LocalIdCache
import com.dorderex.noos.android.db.Optional
import com.dorderex.noos.android.db.buildNotInSelection
import com.dorderex.noos.android.db.forSync
import java.io.IOException

class RealAndroidCategoryDb(
    private val client: ContentProviderClient,
    private val localIdCache: LocalIdCache
) : AndroidCategoryDb {

    companion object {
        private val PROJECTION_SINGLE = arrayOf(
            "sync_external_id",
            BaseColumns._ID,
            "name",
            "colorKey",
            "color"
        )
        /**
         * Shares PROJECTION_SINGLE so that RealAndroidCategory's fixed column positions stay valid
         * for the dirty query too.
         */
        private val PROJECTION_DIRTY = PROJECTION_SINGLE
        private val PROJECTION_DELETED = arrayOf("sync_external_id")
    }

    @Throws(RemoteException::class, IOException::class)
    override fun <T> getCategory(account: Account, syncId: String, mapper: (AndroidCategory) -> T) =
        client.query(
            forSync(Categories.CONTENT_URI, account), PROJECTION_SINGLE, """
                accountName = ? AND
                accountType = ? AND
                sync_external_id = ?""", arrayOf(
                account.name,
                account.type,
                syncId
            ), null
        )?.use { cursor ->
            val category = RealAndroidCategory(cursor)
            // Returns null when no row matches. The mapper runs on the first row before checking
            // for a second one.
            if (cursor.moveToFirst()) {
                val item = mapper(category)
                // A second row with the same sync id throws IllegalStateException, and the mapped
                // first item is discarded.
                if (cursor.moveToNext()) {
                    error("Cursor has more than one item")
                }
                item
            } else {
                null
            }
        }

    override fun <T> getDirtyCategories(
        account: Account,
        mapper: (AndroidCategory) -> T
    ) = client.query(
        forSync(Categories.CONTENT_URI, account), PROJECTION_DIRTY, """
                accountName = ? AND
                accountType = ? AND
                sync_changed_flag != 0 AND
                sync_deleted_flag = 0""", arrayOf(
            account.name,
            account.type
        ), null
    )?.use { cursor ->
        val category = RealAndroidCategory(cursor)
        (0 until cursor.count).map { i ->
            cursor.moveToPosition(i)
            // The same view object is passed at every position, so the mapper must copy values
            // out. Keeping the view would only show the cursor's current row, and the cursor is
            // closed after use.
            mapper(category)
        }
    } ?: emptyList()

    override fun getDeletedCategories(account: Account) = client.query(
        forSync(Categories.CONTENT_URI, account),
        PROJECTION_DELETED, """
                accountName = ? AND
                accountType = ? AND
                sync_external_id is not null AND
                sync_deleted_flag != 0""", arrayOf(
            account.name,
            account.type
        ), null
    )?.use { cursor ->
        val row = CURSOR_IDENTITY(cursor)
        (0 until cursor.count).map { i ->
            cursor.moveToPosition(i)
            // Column 0 is sync_external_id, the only column in PROJECTION_DELETED.
            row.getString(0)
        }
    } ?: emptyList()

    @Throws(RemoteException::class)
    override fun insert(
        account: Account,
        syncId: String,
        name: String,
        colorKey: String,
        color: Int
    ) {
        client.insert(
            forSync(Categories.CONTENT_URI, account),
            ContentValues().apply {
                put("accountName", account.name)
                put("accountType", account.type)

                put("sync_external_id", syncId)

                put("name", name)
                put("colorKey", colorKey)
                put("color", color)

                // Values come from the caller rather than a local edit, so the row is stored as
                // neither changed nor deleted.
                put("sync_changed_flag", 0)
                put("sync_deleted_flag", 0)
            }
        )
    }

    @Throws(RemoteException::class, IOException::class)
    override fun update(
        account: Account,
        syncId: String,
        localId: Long?,
        name: Optional<String>,
        colorKey: Optional<String>,
        color: Optional<Int>
    ) {
        // The resolved id is used both in the row URI and in the _ID selection.
        val id = localId ?: localIdCache.localCategoryId(account, syncId)
        client.update(
            forSync(Categories.CONTENT_URI, account, id),
            ContentValues().apply {
                // The sync id is always written. Name, colorKey and color are written only when
                // their Optional is present, so absent fields keep their stored values.
                put("sync_external_id", syncId)

                if (name.present()) {
                    put("name", name.get())
                }
                if (colorKey.present()) {
                    put("colorKey", colorKey.get())
                }
                if (color.present()) {
                    put("color", color.get())
                }

                // Resetting both flags also clears any pending local change or deletion on this
                // row.
                put("sync_changed_flag", 0)
                put("sync_deleted_flag", 0)
            },
            "${BaseColumns._ID} = ?",
            arrayOf("$id")
        )
    }

    @Throws(RemoteException::class)
    override fun delete(account: Account, syncId: String) {
        // Matches by account and sync id only, so the row goes regardless of its changed or
        // deleted flags.
        client.delete(
            forSync(Categories.CONTENT_URI, account),
            """
                accountName = ? AND
                accountType = ? AND
                sync_external_id = ?""",
            arrayOf(
                account.name,
                account.type,
                syncId
            )
        )
    }

    override fun deleteEverythingExcept(account: Account, syncIds: List<String>) {
        // Selection arguments are account name, then account type, then each sync id in list
        // order, matching the placeholders. For example, syncIds ["a", "b"] gives [name, type,
        // "a", "b"].
        client.delete(
            forSync(Categories.CONTENT_URI, account),
            buildNotInSelection(
                """
                accountName = ? AND
                accountType = ? AND
                sync_external_id NOT IN (""",
                syncIds.size
            ),
            mutableListOf(account.name, account.type).apply {
                addAll(syncIds)
            }.toTypedArray()
        )
    }
}
