/*
 * Hosts a single tasks SyncAdapter per process and hands its binder to the sync framework. The
 * adapter is created under a lock in onCreate, and Android runs onCreate before any onBind.
 */
package com.dorderex.noos.android

import android.app.Service
import android.content.Intent
import com.dorderex.noos.orchestrator.SyncType

class SyncAdapterServiceTasks : Service() {
    companion object {
        private val SYNC_ADAPTER_LOCK = Any()
        private var SYNC_ADAPTER: SyncAdapter? = null
    }

    override fun onCreate() {
        super.onCreate()
        synchronized(SYNC_ADAPTER_LOCK) {
            if (SYNC_ADAPTER == null) {
                SYNC_ADAPTER = SyncAdapter(
                    applicationContext, true, SyncType.TASKS
                )
            }
        }
    }

    override fun onBind(intent: Intent) = SYNC_ADAPTER!!.syncAdapterBinder
}
