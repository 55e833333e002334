/*
 * Routes http and https requests flagged isNativeApp to a plugin handler. handle rebuilds the
 * request around the RenviTro created from nativeAppUrl and passes it to a
 * PluginRenviTroContentRequestHandler, which is built from the scope and pluginBlock on first use
 * and reused afterwards.
 */
package app.urlscheme

import activity.HostActivity
import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import app.renvitro.handler.PluginRenviTroContentRequestHandler
import handling.logHandle
import kotlinx.coroutines.CoroutineScope
import logging.logd
import schemes.canHandleScheme
import renvitro.RenviTroCreator

class PluginHttpUrlSchemeContentRequestHandler(
    private val coroutineScope: CoroutineScope,
    private val pluginBlock: suspend () -> HostActivity
) : ContentRequestHandler {

    private val pluginHandler = lazy {
        PluginRenviTroContentRequestHandler(coroutineScope, pluginBlock)
    }

    /**
     * Both conditions must hold; http requests without isNativeApp are the case
     * WebContentHttpUrlSchemeContentRequestHandler takes instead.
     */
    override fun canHandle(contentRequest: ContentRequest) = (canHandleScheme(contentRequest, "http", "https") && contentRequest.renviTro.isNativeApp).also {
        logd("canHandleContentRequest: $it")
    }

    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        logHandle(contentRequest)

        val url = RenviTroCreator.create(contentRequest.renviTro.nativeAppUrl)!!
        return contentRequest.copy(renviTro = url).let { request ->
            if (pluginHandler.value.canHandle(request)) {
                pluginHandler.value.handle(request)
            } else {
                // When the plugin handler rejects the rebuilt request, Failed carries the original
                // request, not the rebuilt one.
                ContentRequestAction.Failed(contentRequest, reason = null)
            }
        }
    }
}
