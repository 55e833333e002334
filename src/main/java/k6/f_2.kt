package k6

/**
 * Instances can be invoked directly as functions from T to V.
 */
interface f_2<T, V> : g_2<V>, (T) -> V {
    /**
     * Inside f_2 this a_2 means the nested interface, which shadows k6.a_2.
     */
    fun n(): a_2<T, V>

    interface a_2<T, V> : d_2, (T) -> V
}
