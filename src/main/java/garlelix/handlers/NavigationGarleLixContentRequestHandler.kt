/*
 * Handles requests whose method is "navigation": the path "/back" calls the injected goBack
 * callback, and any other path is accepted without doing anything.
 */
package garlelix.handlers

import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import logging.Logger
import nativelibs.NativeLibs

class NavigationGarleLixContentRequestHandler(
    val goBack: () -> Unit
) : ContentRequestHandler {

    companion object {
        init {
            NativeLibs.loadLibrary("NavigationGarleLixContentRequestHandler")
        }
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        return (isGarleLixRequest(contentRequest) && method(contentRequest) == "navigation")
            .also { Logger.log("canHandleContentRequest: $it") }
    }

    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        beforeHandle(contentRequest)
        when (path(contentRequest)) {
            "/back" -> {
                Logger.log("bridge calling back")
                // goBack runs synchronously on the thread that calls handle; no coroutine is
                // involved here.
                goBack()
            }
        }
        return ContentRequestAction.Handled
    }
}
