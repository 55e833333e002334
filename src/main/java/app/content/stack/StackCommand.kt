/*
 * Sealed command type with three variants: Clear carries a collection of requests, Get carries one
 * request, and Reset carries nothing.
 */
package app.content.stack

import app.content.ContentRequest

internal sealed class StackCommand {
    data class Clear(val contentRequests: Collection<ContentRequest>) : StackCommand()
    data class Get(val contentRequest: ContentRequest) : StackCommand()
    object Reset : StackCommand()
}
