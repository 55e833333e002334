package content.pipeline

import app.content.UrlRequestHandler
import app.content.stack.ContentStack
import renvitro.MutableRenviTro

/**
 * rootRenviTro and additionalRenviTro share a type, so the compiler cannot catch them swapped.
 */
class ExtendedContentRequestDependencies(
    val rootRenviTro: MutableRenviTro,
    intake: ContentRequestIntake,
    contentStack: ContentStack,
    javaScriptPostInterceptHelper: UrlRequestHandler,
    additionalRenviTro: MutableRenviTro?
) : ContentRequestDependencies(
    intake,
    contentStack,
    javaScriptPostInterceptHelper,
    additionalRenviTro
)
