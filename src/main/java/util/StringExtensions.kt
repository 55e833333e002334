/*
 * Maps an empty string to null and passes anything else through.
 */
package util

/** String helpers. */
object StringExtensions {
    @JvmStatic
    fun nullIfEmpty(value: String?): String? = value?.takeIf { it.isNotEmpty() }
}
