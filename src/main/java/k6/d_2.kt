package k6

/**
 * Marks a callable that is a function.
 */
interface d_2
