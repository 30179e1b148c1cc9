/*
 * CONTINUE lets later steps run; ABORT makes MultiSyncOperation stop at once.
 */
package com.dorderex.noos.ops

enum class SyncResult {
  CONTINUE,
  ABORT
}
