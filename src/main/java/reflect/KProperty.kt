package reflect

/**
 * A property whose value has type V.
 */
interface KProperty<V>
