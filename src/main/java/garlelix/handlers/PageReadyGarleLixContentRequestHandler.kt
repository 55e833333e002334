/*
 * Accepts only requests with method "page" and path "/ready", and answers them by logging that the
 * web view client is ready.
 */
package garlelix.handlers

import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import logging.Logger
import nativelibs.NativeLibs

class PageReadyGarleLixContentRequestHandler : ContentRequestHandler {

    companion object {
        init {
            NativeLibs.loadLibrary("PageReadyGarleLixContentRequestHandler")
        }
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        // All three conditions must hold, so "page" with any other path, such as "/statechange",
        // is rejected here.
        return (isGarleLixRequest(contentRequest) && method(contentRequest) == "page" && path(contentRequest) == "/ready")
            .also { Logger.log("canHandleContentRequest: $it") }
    }

    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        beforeHandle(contentRequest)
        Logger.log("webview client ready")
        return ContentRequestAction.Handled
    }
}
