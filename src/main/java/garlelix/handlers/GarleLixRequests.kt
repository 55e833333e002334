package garlelix.handlers

import app.content.ContentRequest
import handling.logHandle
import schemes.canHandleScheme

/**
 * A call from the page's JavaScript bridge is a kgobridge://<method>/<path>?<parameters> link: the
 * host names the method (or plugin module) and the path what it should do.
 */
internal fun isGarleLixRequest(contentRequest: ContentRequest): Boolean = canHandleScheme(contentRequest, "kgobridge")

/** The bridge call's method, e.g. "console" or "page": the link's host. */
internal fun method(contentRequest: ContentRequest): String? = contentRequest.renviTro.host

/** The bridge call's path, e.g. "/log". */
internal fun path(contentRequest: ContentRequest): String? = contentRequest.renviTro.path

/** Logs the bridge call a handler is about to handle. */
internal fun beforeHandle(contentRequest: ContentRequest) = logHandle(contentRequest)
