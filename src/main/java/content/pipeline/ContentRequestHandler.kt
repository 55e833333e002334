/*
 * Each handler answers canHandle for a request and, in handle, turns that request into a
 * ContentRequestAction.
 */
package content.pipeline

import app.content.ContentRequest

/** One link of the chain that a content request is offered to. */
interface ContentRequestHandler {
    fun canHandle(contentRequest: ContentRequest): Boolean

    fun handle(contentRequest: ContentRequest): ContentRequestAction
}
