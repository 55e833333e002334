/*
 * Handles requests whose method is "console": for the path "/log" it writes the renviTro's
 * "message" parameter through Logger, and it accepts every other path without doing anything.
 * canHandle decides which requests reach handle, and handle always returns Handled.
 */
package garlelix.handlers

import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import logging.Logger
import nativelibs.NativeLibs

class ConsoleGarleLixContentRequestHandler : ContentRequestHandler {

    companion object {
        init {
            NativeLibs.loadLibrary("ConsoleGarleLixContentRequestHandler")
        }
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        return (isGarleLixRequest(contentRequest) && method(contentRequest) == "console")
            .also { Logger.log("canHandleContentRequest: $it") }
    }

    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        beforeHandle(contentRequest)
        when (path(contentRequest)) {
            "/log" -> {
                val message = contentRequest.renviTro.getParameter("message")
                // Null or empty messages are skipped, so a request without the parameter writes no
                // empty log line.
                if (!message.isNullOrEmpty()) {
                    Logger.log(message)
                }
            }
        }
        return ContentRequestAction.Handled
    }
}
