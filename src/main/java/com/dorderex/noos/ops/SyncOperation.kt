/*
 * One step of a sync run, reporting whether later steps should run.
 */
package com.dorderex.noos.ops

interface SyncOperation {
  fun sync(data: SyncData): SyncResult
}
