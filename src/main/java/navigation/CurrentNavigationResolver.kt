/*
 * Handles the parent "current" and picks the index from the number of siblings alone.
 */
package navigation

import app.content.ContentRequest

internal class CurrentNavigationResolver(
        private val includeCurrent: Boolean
) : NavigationResolver {
    override fun resolve(contentRequest: ContentRequest, navigationParent: String, siblings: List<ContentRequest>): Int {
        return when {
            siblings.isEmpty() -> 0
            // Without includeCurrent and with exactly one sibling, this returns 1, placing the
            // item after it. Otherwise three siblings, for example, give 2, before the last one.
            !includeCurrent && siblings.size <= 1 -> siblings.lastIndex + 1
            else -> siblings.lastIndex
        }
    }

    override fun canHandle(navigationParent: String): Boolean {
        return navigationParent == "current"
    }
}
