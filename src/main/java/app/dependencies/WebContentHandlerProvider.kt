/*
 * Defers building the HTTP URL-scheme handler for web content until the function is called. It is
 * a Function0 typed through its Lambda base.
 */
package app.dependencies

import app.content.stack.ContentStack
import app.content.UrlRequestHandler
import app.urlscheme.WebContentHttpUrlSchemeContentRequestHandler
import kotlin.jvm.internal.Lambda

internal class WebContentHandlerProvider(val request: ContentStack, val contentStore: UrlRequestHandler):
    Function0<WebContentHttpUrlSchemeContentRequestHandler>, Lambda<WebContentHttpUrlSchemeContentRequestHandler>(0) {
    override fun invoke(): WebContentHttpUrlSchemeContentRequestHandler {
       // Each call builds a new handler around the stack and request handler captured at
       // construction.
       return WebContentHttpUrlSchemeContentRequestHandler(request, contentStore)
    }
}
