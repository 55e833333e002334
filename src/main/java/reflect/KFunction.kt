package reflect

/**
 * Marks a callable that is a function.
 */
interface KFunction
