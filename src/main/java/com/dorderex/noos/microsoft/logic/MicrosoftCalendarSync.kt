/*
 * Picks, for each sync pass, the ordered list of operations handed to the MultiOpSyncOperation
 * base for a Microsoft calendar account. Uploads of categories, calendars and events come first,
 * then the four downloads unless the pass is upload-only, and shared sync last. Dagger's Lazy
 * builds its value only on get(), which this class never calls.
 */
package com.dorderex.noos.microsoft.logic

import com.dorderex.noos.ops.MultiOpSyncOperation
import com.dorderex.noos.ops.SyncData
import com.dorderex.noos.ops.SyncOperation
import dagger.Lazy

class MicrosoftCalendarSync(
    private val categoriesUp: Lazy<SyncOperation>,
    private val calendarsUp: Lazy<SyncOperation>,
    private val eventsUp: Lazy<SyncOperation>,
    private val colorsDown: Lazy<SyncOperation>,
    private val categoriesDown: Lazy<SyncOperation>,
    private val calendarsDown: Lazy<SyncOperation>,
    private val eventsDown: Lazy<SyncOperation>,
    private val sharedSync: Lazy<SyncOperation>
) : MultiOpSyncOperation() {
    override fun getSyncOperations(data: SyncData): List<Lazy<SyncOperation>> = mutableListOf<Lazy<SyncOperation>>().apply {
        add(categoriesUp)
        add(calendarsUp)
        add(eventsUp)
        if (!data.uploadOnly) {
            add(colorsDown)
            add(categoriesDown)
            add(calendarsDown)
            add(eventsDown)
        }
        // A missing, null or false sharedUser extra adds sharedSync; only true skips it.
        if (data.extras["extras.microsoft.sharedUser"] as Boolean? != true) {
            add(sharedSync)
        }
    }
}
