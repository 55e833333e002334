/*
 * Handles "webcal" requests by rebuilding them with an https inner URL and passing them to
 * onRequest. The Boolean from onRequest is not checked, so handle returns Consumed even when it is
 * false.
 */
package app.urlscheme

import app.content.ContentRequest
import app.bottomnavigation.AppComponents
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import logging.logd
import schemes.canHandleScheme
import renvitro.RenviTroCreator

internal class WebCalUrlSchemeContentRequestHandler(
    private val onRequest: (ContentRequest) -> Boolean
) : ContentRequestHandler {
    override fun canHandle(contentRequest: ContentRequest) = canHandleScheme(contentRequest, "webcal").also {
        logd("canHandleContentRequest: $it")
    }

    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        // Switch the inner URL's scheme to https
        val url = RenviTroCreator.create(contentRequest.renviTro.title)
        // If RenviTroCreator.create returns null for the title, the original request goes to
        // onRequest unchanged.
        val newRequest = url?.let { renviTro ->
            val updatedUrl = renviTro.innerRenviTro?.url
                ?.buildUpon()
                ?.scheme("https")
                ?.build()
                ?.toString()
            // When the inner RenviTro or its url is missing, updatedUrl is null; applyLeniently
            // then receives the RenviTro and a message, and the RenviTro itself becomes newInner.
            val newInner = updatedUrl?.let {
                renviTro.createInnerUrl(updatedUrl)
            } ?: run {
                AppComponents.applyLeniently(renviTro, "RenviTro was not in a valid state before attempting to set scheme")
                renviTro
            }
            renviTro.innerRenviTro = newInner
            contentRequest.copy(renviTro = renviTro)
        } ?: contentRequest

        onRequest(newRequest)
        return ContentRequestAction.Consumed
    }
}
