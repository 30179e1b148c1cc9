package com.dorderex.noos.ops

/**
 * Thrown for an item that is skipped; the sync goes on with the next one.
 */
class IgnoredException : Exception()
