package s

import util.StringExtensions

/** String helpers of the link model. */
object d_2 {
    /** Whether [value] starts with any of [prefixes]. */
    @JvmStatic
    fun B(value: String, vararg prefixes: String): Boolean = prefixes.any { value.startsWith(it) }

    @JvmStatic
    fun e(value: String?): String? = StringExtensions.nullIfEmpty(value)
}
