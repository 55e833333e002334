/*
 * Handles the parent "none" and always returns index 1, whatever the siblings or the request.
 */
package navigation

import app.content.ContentRequest

internal class NoneNavigationResolver : NavigationResolver {
    override fun resolve(contentRequest: ContentRequest, navigationParent: String, siblings: List<ContentRequest>): Int {
        return 1
    }

    override fun canHandle(navigationParent: String): Boolean {
        return navigationParent == "none"
    }
}
