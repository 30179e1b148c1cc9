/*
 * Input to sync operations; withExtra returns a copy with one extra added or replaced.
 */
package com.dorderex.noos.ops

data class SyncData(
  val userId: String,
  val fullSync: Boolean,
  val uploadOnly: Boolean,
  val extras: Map<String, Any>
) {
  fun withExtra(key: String, value: Any): SyncData = copy(extras = extras + (key to value))
}
