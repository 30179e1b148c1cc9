/*
 * Sync failure whose fatal flag makes AbstractSyncOperation abort on any run.
 */
package com.dorderex.noos.ops

class SyncException(val fatal: Boolean, message: String) : Exception(message)
