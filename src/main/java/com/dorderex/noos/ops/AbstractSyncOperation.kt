/*
 * Wraps a subclass's actualSync with banner and start or completion logging, and turns its
 * exceptions into a SyncResult. IgnoredException counts as success. A SyncException aborts or
 * continues depending on its fatal flag and whether the run is a full sync. Any other exception is
 * not caught and propagates after the closing banner is logged.
 */
package com.dorderex.noos.ops

import android.util.Log
import timber.log.Timber
import timber.log.Tree

abstract class AbstractSyncOperation : SyncOperation {

  final override fun sync(data: SyncData): SyncResult {
    return try {
      // The isLoggable guard means the interpolated message is built only when that level is
      // enabled.
      if (TREE.isLoggable(Log.INFO, null)) {
        TREE.rawLog(Log.INFO, null, null, "=========================================================")
      }
      if (TREE.isLoggable(Log.INFO, null)) {
        TREE.rawLog(Log.INFO, null, null, "${javaClass.simpleName} started")
      }
      actualSync(data)
      if (TREE.isLoggable(Log.INFO, null)) {
        TREE.rawLog(Log.INFO, null, null, "${javaClass.simpleName} completed")
      }
      SyncResult.CONTINUE
    } catch (exception: IgnoredException) {
      if (TREE.isLoggable(Log.INFO, null)) {
        TREE.rawLog(Log.INFO, null, null, "${javaClass.simpleName} completed")
      }
      SyncResult.CONTINUE
    } catch (exception: SyncException) {
      // A fatal error aborts on any run; a non-fatal one aborts only a full sync, so fatal=false
      // with fullSync=false gives CONTINUE.
      if (exception.fatal) {
        if (TREE.isLoggable(Log.ERROR, null)) {
          TREE.rawLog(Log.ERROR, null, exception, "${javaClass.simpleName} fatal error")
        }
        SyncResult.ABORT
      } else if (data.fullSync) {
        if (TREE.isLoggable(Log.ERROR, null)) {
          TREE.rawLog(Log.ERROR, null, exception, "${javaClass.simpleName} error on full sync")
        }
        SyncResult.ABORT
      } else {
        if (TREE.isLoggable(Log.ERROR, null)) {
          TREE.rawLog(Log.ERROR, null, exception, "${javaClass.simpleName} error")
        }
        SyncResult.CONTINUE
      }
    } finally {
      if (TREE.isLoggable(Log.INFO, null)) {
        TREE.rawLog(Log.INFO, null, null, "=========================================================")
      }
    }
  }

  /**
   * Subclasses report failure by throwing, since this returns nothing.
   */
  protected abstract fun actualSync(data: SyncData)

  companion object {
    @JvmStatic protected val TREE = Timber.tagged("noos/sync")
  }
}
