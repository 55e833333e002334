package strings

/** String helpers of the link model. */
object StringPrefixes {
    /** Whether [value] starts with any of [prefixes]. */
    @JvmStatic
    fun startsWithAny(value: String, vararg prefixes: String): Boolean = prefixes.any { value.startsWith(it) }
}
