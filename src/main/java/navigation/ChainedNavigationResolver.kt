/*
 * Tries resolvers in list order and hands resolution to the first one whose canHandle accepts the
 * parent, so the order of the list sets priority.
 */
package navigation

import app.content.ContentRequest

// Delegates to the first resolver that can handle the navigation parent
internal class ChainedNavigationResolver(
        val resolvers: List<NavigationResolver>
) : NavigationResolver {
    override fun resolve(contentRequest: ContentRequest, navigationParent: String, siblings: List<ContentRequest>): Int {
        // Throws IllegalStateException when no resolver accepts the parent.
        return checkNotNull(findResolver(navigationParent)) { "Unable to handle $navigationParent" }
                .resolve(contentRequest, navigationParent, siblings)
    }

    /**
     * Scans the list again on every call and prints which resolver it picked.
     */
    fun findResolver(parent: String) = resolvers.firstOrNull { it.canHandle(parent) }
            .also { println("For $parent, using $it") }

    override fun canHandle(navigationParent: String): Boolean {
        return findResolver(navigationParent) != null
    }
}
