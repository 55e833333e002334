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
    /** The handler did all that the request needs. */
    object Handled: ContentRequestAction()
    /** The request went to another app. */
    object Consumed: ContentRequestAction()
    /** The request could not be acted on yet. */
    data class Pending(val contentRequest: ContentRequest, val causeMessage: String?): ContentRequestAction()
    data class Failed(val contentRequest: ContentRequest, val reason: String?): ContentRequestAction()
    /** The request is left to the pipeline, which fetches it and puts it on the stack. */
    data class Deferred(val contentRequest: ContentRequest, val delayActionUntil: Boolean): ContentRequestAction()
}
