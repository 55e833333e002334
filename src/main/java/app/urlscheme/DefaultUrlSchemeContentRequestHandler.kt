/*
 * Opens a request's URL through Utils.launchAppForUrl and reports it Consumed; canHandle returns
 * true for every request, so this handler accepts whatever reaches it.
 */
package app.urlscheme

import android.content.Context
import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import logging.logd
import utils.Utils

internal class DefaultUrlSchemeContentRequestHandler(context: Context) : ContentRequestHandler {
    /**
     * Keeps the application context, so a passed-in activity context is not held by this handler.
     */
    private val appContext: Context = context.applicationContext

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        logd("canHandleContentRequest: true")
        return true
    }

    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        Utils.launchAppForUrl(appContext, contentRequest.renviTro.urlString)
        return ContentRequestAction.Consumed
    }
}
