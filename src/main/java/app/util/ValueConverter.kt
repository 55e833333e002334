package app.util

/**
 * Marker interface relating a type T to a type V.
 */
interface ValueConverter<T, V>
