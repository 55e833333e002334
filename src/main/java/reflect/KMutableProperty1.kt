package reflect

/**
 * KProperty<V> is also inherited through KProperty1, and both paths use the same V.
 */
interface KMutableProperty1<T, V> : KProperty1<T, V>, KProperty<V>
