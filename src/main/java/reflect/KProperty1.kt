/*
 * A property with one receiver: it can be invoked with a T to get a V, and its getter is also a
 * function.
 */
package reflect

/**
 * Instances can be invoked directly as functions from T to V.
 */
interface KProperty1<T, V> : KProperty<V>, (T) -> V {
    /**
     * The property's getter, a function from T to V.
     */
    fun getter(): Getter<T, V>

    /**
     * The getter is both a KFunction marker and a function from T to V.
     */
    interface Getter<T, V> : KFunction, (T) -> V
}
