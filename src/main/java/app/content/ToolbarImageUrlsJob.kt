/*
 * Builds toolbar image URLs from an API result. For an ApiSuccess, each item maps to a
 * RenviTroImpl built from its imageUrl, or to null when that is missing, so the list keeps the
 * items' positions. Any other result gives a one-element list built from toolbarUrlString, holding
 * null if that is null.
 */
package app.content

import app.api.sequencer.ApiResult
import app.api.sequencer.ApiSuccess
import renvitro.RenviTroCreator
import renvitro.RenviTroImpl

class ToolbarImageUrlsJob {
    suspend operator fun invoke(
        result: ApiResult,
        toolbarUrlString: String?
    ): List<RenviTroImpl?> =
        (result as? ApiSuccess)?.let { apiResult ->
            apiResult.items.map {
                // The check runs once per item, so an ApiSuccess with no items returns an empty
                // list and never uses the fallback.
                checkRenviTroCreatorInitialized()
                it.imageUrl?.let { imageUrlString ->
                    RenviTroImpl(
                        imageUrlString,
                        RenviTroCreator.getAppUrl,
                        RenviTroCreator.getBaseUrl,
                        RenviTroCreator.getApplicationId)
                }
            }
        } ?: listOf(
            run {
                checkRenviTroCreatorInitialized()
                toolbarUrlString?.let {
                    RenviTroImpl(
                        it,
                        RenviTroCreator.getAppUrl,
                        RenviTroCreator.getBaseUrl,
                        RenviTroCreator.getApplicationId)
                }
            })

    // The app and base URL providers must have been set before any URL is created.
    private fun checkRenviTroCreatorInitialized() {
        // Reading either provider throws UninitializedPropertyAccessException while it is unset;
        // that case becomes false.
        val initialized = try {
            RenviTroCreator.getAppUrl
            RenviTroCreator.getBaseUrl
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }
        if (!initialized) {
            throw Exception("RenviTroCreator.init() must be called before calling create()")
        }
    }
}
