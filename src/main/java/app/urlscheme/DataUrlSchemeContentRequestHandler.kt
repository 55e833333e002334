/*
 * Marks data-scheme requests as handled without loading anything: canHandle checks the request
 * against the "data" scheme through canHandleScheme and logs the answer, and handle only logs the
 * request before returning Handled.
 */
package app.urlscheme

import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import handling.logHandle
import logging.logd
import schemes.canHandleScheme

internal class DataUrlSchemeContentRequestHandler : ContentRequestHandler {
    override fun canHandle(contentRequest: ContentRequest) = canHandleScheme(contentRequest, "data").also {
        logd("canHandleContentRequest: $it")
    }

    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        logHandle(contentRequest)
        return ContentRequestAction.Handled
    }
}
