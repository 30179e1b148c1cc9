/*
 * Runs lazily provided operations in order on the same data, so operations after an ABORT are
 * never obtained from their Lazy.
 */
package com.dorderex.noos.ops

import dagger.Lazy

abstract class MultiOpSyncOperation : MultiSyncOperation<Lazy<SyncOperation>>() {

  protected abstract fun getSyncOperations(data: SyncData): List<Lazy<SyncOperation>>

  final override fun loop(data: SyncData) = getSyncOperations(data)
  final override fun execute(data: SyncData, item: Lazy<SyncOperation>) = item.get().sync(data)
}
