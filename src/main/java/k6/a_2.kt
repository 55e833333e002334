package k6

/**
 * Implementations may return a value of any type, including null.
 */
interface a_2<R> {
    fun call(): Any?
}
