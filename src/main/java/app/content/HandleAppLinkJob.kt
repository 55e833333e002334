/*
 * Suspending job that asks the handler for the link's tab index, passes the tab request to
 * onTabLinked, then makes that same index active; links that match no tab go to tab 0.
 */
package app.content

import app.webview.HttpRequestParams
import kotlinx.coroutines.CoroutineScope
import renvitro.MutableRenviTro

class HandleAppLinkJob(private val handler:AppLinkHandler, private val link:MutableRenviTro, private val tab: ContentRequest) : suspend (CoroutineScope) -> Unit {
    /** Opens [link] itself on the tab it belongs to. */
    constructor(handler: AppLinkHandler, link: MutableRenviTro) : this(handler, link, ContentRequest(link, HttpRequestParams(link.encodedPath ?: "")))

    override suspend fun invoke(scope: CoroutineScope) {
        val tabIndex = handler.getTabIndex(link)
        handler.onTabLinked(tabIndex, tab)
        handler.onActiveIndexChanged(tabIndex)
    }
}
