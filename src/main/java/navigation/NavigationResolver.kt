package navigation

import app.content.ContentRequest

/**
 * Implementations pick an insertion index for a new request, within 0..siblings.size, e.g. 0..3
 * for three siblings.
 */
interface NavigationResolver {
    /**
     * Resolve a [navigationParent] model against the [siblings] and a supposed [contentRequest] of those
     * siblings.
     *
     * @param contentRequest a reference to a logical "empty spot" on the page where the [contentRequest] will
     *  be rendered after the response comes in.
     * @param navigationParent a string identifying the kind of requested Object navigation.
     * @param siblings 0 or more siblings that [contentRequest] can be inserted among.
     *
     * @return the absolute index in the [0..[siblings.size]] range where to insert
     * the new [contentRequest].
     */
    fun resolve(contentRequest: ContentRequest, navigationParent: String, siblings: List<ContentRequest>): Int

    /** True if this resolver knows how to handle [navigationParent] */
    fun canHandle(navigationParent: String): Boolean
}
