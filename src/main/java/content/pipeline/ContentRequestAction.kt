package content.pipeline

import app.content.ContentRequest

/**
 * Sealed, so a when over every subtype needs no else branch.
 */
sealed class ContentRequestAction {
    object Empty: ContentRequestAction()
    data class AddToContentStack(
        val contentRequest: ContentRequest,
        val isLinkClick: Boolean,
    ): ContentRequestAction()
    object Reset: ContentRequestAction()
    /**
     * reason defaults to null, which ContentRequestIntake never overrides.
     */
    data class NotHandled(
        val contentRequest: ContentRequest,
        val reason: String? = null
    ): ContentRequestAction()
}
