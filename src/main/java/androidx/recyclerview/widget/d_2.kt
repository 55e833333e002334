package androidx.recyclerview.widget

/** The string concatenation that the data-binding mapper calls under this outlined name. */
object d_2 {
    /** [prefix] followed by [value]'s string. */
    @JvmStatic
    fun e(prefix: String, value: Any?): String = prefix + value
}
