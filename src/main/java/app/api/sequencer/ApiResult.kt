/*
 * A sealed result type for toolbar-image requests; an item's image URL may be null.
 */
package app.api.sequencer

/** The outcome of an API request for toolbar images. */
sealed interface ApiResult

/** Toolbar images that the server gave, one item each. */
data class ApiSuccess(val items: List<Item>) : ApiResult {
    data class Item(val imageUrl: String?)
}
