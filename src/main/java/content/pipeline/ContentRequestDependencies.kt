/*
 * Holds an intake, a content stack, a URL request handler and an optional MutableRenviTro
 * together; the class is open to subclasses.
 */
package content.pipeline

import app.content.UrlRequestHandler
import app.content.stack.ContentStack
import renvitro.MutableRenviTro

open class ContentRequestDependencies(
    val intake: ContentRequestIntake,
    val contentStack: ContentStack,
    val javaScriptPostInterceptHelper: UrlRequestHandler,
    val additionalRenviTro: MutableRenviTro?
)
