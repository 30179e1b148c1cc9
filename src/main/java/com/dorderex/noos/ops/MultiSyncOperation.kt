/*
 * loop supplies the items and execute handles them one at a time in order. The first ABORT is
 * returned at once and the rest are skipped; an empty list gives CONTINUE.
 */
package com.dorderex.noos.ops

abstract class MultiSyncOperation<T> : SyncOperation {

  protected abstract fun loop(data: SyncData): List<T>
  protected abstract fun execute(data: SyncData, item: T): SyncResult

  final override fun sync(data: SyncData): SyncResult {
    for (item in loop(data)) {
      val result = execute(data, item)
      if (result == SyncResult.ABORT) return result
    }
    return SyncResult.CONTINUE
  }
}
