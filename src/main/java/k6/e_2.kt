package k6

/**
 * g_2<V> is also inherited through f_2, and both paths use the same V.
 */
interface e_2<T, V> : f_2<T, V>, g_2<V>
