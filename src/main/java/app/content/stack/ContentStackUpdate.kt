/*
 * Immutable record of one stack change: its kind, the request now on top, what was removed and the
 * resulting stack. withRemoved replaces only the removed collection and keeps the other fields.
 */
package app.content.stack

import app.content.ContentRequest

internal data class ContentStackUpdate(
    val type: Type,
    val currentContentRequest: ContentRequest,
    val removedContentRequests: Collection<ContentRequest>,
    val currentStack: List<ContentRequest>
) {
    fun withRemoved(removed: Collection<ContentRequest>): ContentStackUpdate {
        return ContentStackUpdate(
            type = type,
            currentContentRequest = currentContentRequest,
            removedContentRequests = removed,
            currentStack = currentStack
        )
    }

    enum class Type {
        ADDED,
        REMOVED
    }
}
