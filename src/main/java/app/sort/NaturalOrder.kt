package app.sort

/**
 * Stateless; reversed() returns the shared ReverseNaturalOrder object instead of wrapping.
 */
object NaturalOrder : Comparator<Comparable<Any?>> {
    /** Compare [a] to [b] using natural ordering. */
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>) = a.compareTo(b)
    /** Reversed comparator. */
    override fun reversed(): Comparator<Comparable<Any?>> = ReverseNaturalOrder
}
