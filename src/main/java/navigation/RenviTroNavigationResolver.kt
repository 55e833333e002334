package navigation

import app.content.ContentRequest
import renvitro.RenviTroImpl
import renvitro.RenviTroCreator

/**
 * Builds a RenviTro from the navigation parent and compares it against the siblings' KgoUrls.
 * If one of them matches, the new object goes right after that sibling (at i+1).
 */
internal class RenviTroNavigationResolver : NavigationResolver {
    override fun resolve(contentRequest: ContentRequest, navigationParent: String, siblings: List<ContentRequest>): Int {
        // The creator's accessors are lateinit; reading an unset one throws
        val isInitialized = try {
            // Read only to probe initialization; the values are discarded and fetched again below.
            RenviTroCreator.getAppUrl
            RenviTroCreator.getBaseUrl
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }

        if (!isInitialized) {
            // The lateinit failure is replaced by a generic Exception carrying a setup hint.
            throw Exception("RenviTroCreator.init() must be called before calling create()")
        }
        val appUrl = RenviTroCreator.getAppUrl
        val baseUrl = RenviTroCreator.getBaseUrl
        val applicationId = RenviTroCreator.getApplicationId
        val childRenviTro = RenviTroImpl(navigationParent, appUrl, baseUrl, applicationId)

        // Is there a sibling with that RenviTro?
        val sharedUrl = siblings.indexOfLast {
            // With several matches the last one wins, so the item follows the final sibling
            // sharing this URL.
            it.renviTro == childRenviTro
        }
        // If yes, put the new item on top of it.
        // If no, and at least one sibling exists, put the new item just before the last sibling.
        // If no, and no siblings exist, put the new item first.
        val indexToInsert = when {
            // E.g. a match at index 2 yields 3, directly after that sibling.
            sharedUrl >= 0 -> sharedUrl + 1
            siblings.lastIndex >= 0 -> siblings.lastIndex
            else -> 0
        }
        return indexToInsert
    }

    // Can always check on any URL
    override fun canHandle(navigationParent: String) = true
}
