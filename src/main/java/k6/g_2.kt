package k6

/**
 * A property whose value has type V.
 */
interface g_2<V>
