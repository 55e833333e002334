/*
 * Flattens the given handler lists into one ordered chain and delegates to the first handler that
 * accepts a request.
 */
package app.content.pipeline

import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler

/** The chain of handlers, in order: the first one that can handle a request handles it. */
class CompositeContentRequestHandler(vararg chains: List<ContentRequestHandler?>) : ContentRequestHandler {
    private val handlers = chains.flatMap { it.filterNotNull() }

    override fun canHandle(contentRequest: ContentRequest) = handlers.any { it.canHandle(contentRequest) }

    /**
     * Call canHandle first: with no accepting handler, first throws NoSuchElementException; with
     * chains [a, null] and [b], a wins when both accept.
     */
    override fun handle(contentRequest: ContentRequest): ContentRequestAction =
        handlers.first { it.canHandle(contentRequest) }.handle(contentRequest)
}
