/*
 * Passes requests with method "page" and path "/statechange" on by emitting their renviTro into
 * the shared flow supplied by the caller, where collectors can react to page state changes. The
 * emit runs in a launched coroutine, so handle returns Handled without waiting for it.
 */
package garlelix.handlers

import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import renvitro.MutableRenviTro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logging.Logger
import nativelibs.NativeLibs

class PageStateChangeGarleLixContentRequestHandler (
    val coroutineScope: CoroutineScope,
    val pageStateChangeGarleLixRenviTro: MutableSharedFlow<MutableRenviTro>,
) : ContentRequestHandler {

    companion object {
        init {
            NativeLibs.loadLibrary("PageStateChangeGarleLixContentRequestHandler")
        }
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        return (isGarleLixRequest(contentRequest) && method(contentRequest) == "page" && path(contentRequest) == "/statechange")
            .also { Logger.log("canHandleContentRequest: $it") }
    }

    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        beforeHandle(contentRequest)
        // emit can suspend until collectors make room, so it cannot run directly inside handle,
        // which does not suspend.
        coroutineScope.launch {
            pageStateChangeGarleLixRenviTro.emit(contentRequest.renviTro)
        }
        return ContentRequestAction.Handled
    }
}
