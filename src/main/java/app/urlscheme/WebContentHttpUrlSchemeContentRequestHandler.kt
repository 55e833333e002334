/*
 * Decides how an http or https link not flagged isNativeApp enters the content stack. handle first
 * updates the shared UrlRequestHandler's ready flag and clears isGet. It then compares the stack's
 * current request with the new one: when both load in the app, the request is added to the stack
 * as a link click. Otherwise it is Deferred until ready.
 */
package app.urlscheme

import app.content.ContentRequest
import app.content.UrlRequestHandler
import app.content.stack.ContentStack
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import handling.logHandle
import logging.logd
import schemes.canHandleScheme

internal class WebContentHttpUrlSchemeContentRequestHandler(
        private val contentStack: ContentStack,
        private val javaScriptPostInterceptHelper: UrlRequestHandler
) : ContentRequestHandler {
    override fun canHandle(contentRequest: ContentRequest) =
        (canHandleScheme(contentRequest, "http", "https") && !contentRequest.renviTro.isNativeApp).also {
                logd("canHandleContentRequest: $it")
            }
    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        logHandle(contentRequest)

        val renviTro = contentRequest.renviTro

        // ready is true when the previous request was a GET or this URL equals the helper's url;
        // for example, isGet false with a different URL gives false. isGet is then reset, so a
        // later call sees false unless it is set again in between.
        javaScriptPostInterceptHelper.ready = javaScriptPostInterceptHelper.isGet || renviTro.urlString == javaScriptPostInterceptHelper.url
        javaScriptPostInterceptHelper.isGet = false

        // Defer unless both the current and the new request load in the app
        val shouldDeferFragmentOpen = contentStack.updateState.value?.let {
            !(shouldLoadInApp(it.currentContentRequest) && shouldLoadInApp(contentRequest))
        } ?: true

        return if (shouldDeferFragmentOpen) {
            ContentRequestAction.Deferred(
                contentRequest = contentRequest,
                delayActionUntil = javaScriptPostInterceptHelper.ready
            )
        } else {
            ContentRequestAction.AddToContentStack(contentRequest, isLinkClick = true)
        }
    }

    /**
     * False for non-web URLs or when _renvitro_externalbrowser is exactly "1". Any other value, such
     * as "true", still loads in the app.
     */
    fun shouldLoadInApp(contentRequest: ContentRequest): Boolean {
        val renviTro = contentRequest.renviTro
        return renviTro.isWebUrl && renviTro.getQueryParameter("_renvitro_externalbrowser") != "1"
    }
}
