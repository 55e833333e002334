/*
 * Logs the failure with the request's absolute URL; both arguments are optional, and a missing
 * request logs the URL as null.
 */
package app.content.error

import app.content.ContentRequest
import logging.Logger

/** Reports a content request that failed, or that the server answered with its error code. */
open class ContentRequestErrorHandler {
    open suspend fun handle(e: Throwable? = null, request: ContentRequest? = null) {
        Logger.error(e, "Content request failed: ${request?.renviTro?.absoluteUrl}")
    }
}
