/*
 * Handles the parent "site" by returning the fixed index 1, ignoring the request, the parent and
 * the siblings.
 */
package navigation

import app.content.ContentRequest

internal class SiteNavigationResolver : NavigationResolver {
    override fun resolve(contentRequest: ContentRequest, navigationParent: String, siblings: List<ContentRequest>): Int {
        return 1
    }

    override fun canHandle(navigationParent: String): Boolean {
        return navigationParent == "site"
    }
}
