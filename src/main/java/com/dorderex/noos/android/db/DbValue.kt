package com.dorderex.noos.android.db

/**
 * An enum stored in a provider column as the number [toValue] returns.
 */
interface DbValue {
    fun toValue(): Int
}

/** The constant whose value is [value], or [default] when none matches. */
internal inline fun <reified E> fromValue(value: Int, default: E): E where E : Enum<E>, E : DbValue =
    enumValues<E>().firstOrNull { it.toValue() == value } ?: default
