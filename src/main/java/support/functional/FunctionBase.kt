package support.functional

/**
 * A function has a certain number of parameters (its *arity*).
 */
internal interface FunctionBase<out R> : kotlin.Function<R> {
    /**
     * The arity of this function.
     */
    public val arity: Int
}
