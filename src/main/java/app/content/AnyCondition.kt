package app.content

/**
 * True if at least one condition matches; an empty array never matches.
 */
class AnyCondition(private val conditions: Array<out Condition>) : Condition {
    // Evaluated on every access, not cached.
    override val matches: Boolean
        get() = conditions.any { it.matches }
}
