package handling

import app.content.ContentRequest
import logging.Logger

/** Logs that a handler is handling [contentRequest]. */
fun logHandle(contentRequest: ContentRequest) = Logger.debug("handle: ${contentRequest.renviTro.absoluteUrl}")
