/*
 * Holds either one value or nothing: some wraps a value in Some, empty returns the shared None
 * cast to the asked type, and get on None throws NoSuchElementException.
 */
package com.dorderex.noos.android.db

sealed class Optional<T> {
    abstract fun get(): T
    abstract fun present(): Boolean

    companion object {
        /**
         * The cast holds because None never yields a T.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> empty(): Optional<T> = None as Optional<T>

        fun <T> some(o: T): Optional<T> = Some(o)
    }

    private data class Some<T>(private val value: T) : Optional<T>() {
        override fun get(): T = value
        override fun present() = true
    }

    private object None : Optional<Nothing>() {
        override fun get(): Nothing = throw NoSuchElementException("empty")
        override fun present() = false
    }
}
