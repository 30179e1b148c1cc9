/*
 * Runs the tasks part of a sync by calling a static sync method found by reflection and mapping
 * its Boolean outcome to the engine's SyncResult. The lookup happens again on every sync. A
 * missing class or a signature mismatch ends in an exception, not in ABORT.
 */
package com.dorderex.noos.android.google.logic

import android.accounts.Account
import android.content.Context
import com.dorderex.noos.android.google.db.account
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncOperation
import com.dorderex.noos.ops.SyncResult

class GoogleTasksSync(private val context: Context) : SyncOperation {
    override fun sync(data: SyncData): SyncResult {
        // Tasks sync lives in the host app, so it is looked up and called reflectively
        val clazz = Class.forName("com.welmerel.bizcal.util.SyncUtil")
        // Boolean::class.java is the primitive boolean type, so only a method declared with three
        // primitive boolean parameters, in exactly this order, matches.
        val sync = clazz.getDeclaredMethod(
            "sync",
            Context::class.java,
            String::class.java,
            Account::class.java,
            android.content.SyncResult::class.java,
            Boolean::class.java,
            Boolean::class.java,
            Boolean::class.java
        )
        // The null receiver requires the method to be static. A fresh platform SyncResult is
        // passed and then dropped. Downloading is on unless uploadOnly is set.
        val result = sync.invoke(
            null,
            context,
            data.userId,
            data.account(),
            android.content.SyncResult(),
            true,
            !data.uploadOnly,
            data.fullSync
        ) as Boolean

        return if (result) SyncResult.CONTINUE else SyncResult.ABORT
    }
}
