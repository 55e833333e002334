/*
 * A single-method interface whose call() takes no arguments.
 */
package reflect

/**
 * Implementations may return a value of any type, including null.
 */
interface KCallable<R> {
    /**
     * Returns Any? rather than R, so callers cast the result themselves.
     */
    fun call(): Any?
}
