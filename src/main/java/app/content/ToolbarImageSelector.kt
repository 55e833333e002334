/*
 * Returns the item at imageNumber, or null when that index is out of range.
 */
package app.content

object ToolbarImageSelector {
    suspend operator fun <T> invoke(
        imageNumber: Int,
        imageList: List<T>
    ): T? = imageList.getOrNull(imageNumber)
}
