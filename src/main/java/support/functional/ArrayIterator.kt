package support.functional

/**
 * A minimalistic implementation of Iterator over an array.
 */
internal class ArrayIterator<T>(private val array: Array<T>) : Iterator<T> {
    /**
     * index is incremented before the array access runs, so an out-of-range read still advances
     * it.
     */
    private var index: Int = 0

    override fun hasNext() = index < array.size

    override fun next() = try {
        array[index++]
    } catch (e: ArrayIndexOutOfBoundsException) {
        // roll back the index so next call results in the same
        index--
        throw NoSuchElementException(e.message)
    }
}
