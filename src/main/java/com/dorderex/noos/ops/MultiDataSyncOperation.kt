/*
 * Runs the single wrapped operation once for each SyncData derived from the incoming data,
 * stopping at the first ABORT.
 */
package com.dorderex.noos.ops

abstract class MultiDataSyncOperation(
  private val operation: SyncOperation
) : MultiSyncOperation<SyncData>() {

  protected abstract fun getSyncDatas(data: SyncData): List<SyncData>

  final override fun loop(data: SyncData) = getSyncDatas(data)
  final override fun execute(data: SyncData, item: SyncData) = operation.sync(item)
}
