package app.sort

/**
 * Swaps the operands, and reversing gives back NaturalOrder itself.
 */
object ReverseNaturalOrder : Comparator<Comparable<Any?>> {
    /** Compare [a] to [b] using reverse natural ordering. */
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>) = b.compareTo(a)
    /** Reversed comparator. */
    override fun reversed(): Comparator<Comparable<Any?>> = NaturalOrder
}
