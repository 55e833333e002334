package content.pipeline

import app.content.UrlRequestHandler
import app.content.stack.ContentStack
import renvitro.MutableRenviTro

/**
 * webViewFactory and webViewLookup share a type, so the compiler cannot catch them swapped.
 */
class ExtendedContentRequestDependencies(
    val webViewFactory: MutableRenviTro,
    intake: ContentRequestIntake,
    contentRequest: ContentStack,
    javaScriptPostInterceptHelper: UrlRequestHandler,
    webViewLookup: MutableRenviTro?
) : ContentRequestDependencies(
    intake,
    contentRequest,
    javaScriptPostInterceptHelper,
    webViewLookup
)
