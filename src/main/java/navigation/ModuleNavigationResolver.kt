/*
 * Handles the parent "module" in steps. It maps the request's path to a navigation group, takes
 * that group's link title as a URL with its query removed, and passes that URL to the fallback
 * resolver as the new parent.
 */
package navigation

import android.net.Uri
import app.api.sequencer.KgoConfig
import app.content.ContentRequest

class ModuleNavigationResolver(
        private val fallback: NavigationResolver,
        private val getNavigationGroupUrlFromPageOptionsCache: (String) -> String?,
        private val sequencer: () -> KgoConfig?
) : NavigationResolver {

    override fun resolve(contentRequest: ContentRequest, navigationParent: String, siblings: List<ContentRequest>): Int {
        // Default: insert after the last sibling.
        val defaultIndex = siblings.lastIndex + 1
        // A null path or a cache miss returns the default, one past the last sibling.
        val groupId = contentRequest.renviTro.encodedPath
                ?.let { getNavigationGroupUrlFromPageOptionsCache.invoke(it) }
                ?: return defaultIndex

        val currentGroup = sequencer()
                ?.navigationGroups
                ?.get(groupId)
                ?: return defaultIndex

        // Stripping the query means a title ending in "?a=1" is passed on without that part.
        val actualNavigation = currentGroup.link?.title
                ?.let { Uri.parse(it) }
                ?.buildUpon()
                ?.clearQuery()
                ?.toString() ?: return defaultIndex

        return fallback.resolve(contentRequest, actualNavigation, siblings)
    }

    override fun canHandle(navigationParent: String): Boolean {
        return navigationParent == "module"
    }
}
