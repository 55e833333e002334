/*
 * Writes one debug line that holds the handler's simple class name followed by the request's
 * absolute URL.
 */
package app.renvitro.handler

import app.content.ContentRequest
import logging.Logger

/** Logs which handler is handling a content request, and the request's URL. */
object HandlerLog {
  fun trace(handler: Any, contentRequest: ContentRequest) =
    Logger.debug("${handler.javaClass.simpleName} handle: ${contentRequest.renviTro.absoluteUrl}")
}
