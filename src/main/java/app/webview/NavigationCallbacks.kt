/*
 * Connects a WebView's navigation events to the app. Page start, page finish and history updates
 * each replace the latest PageContent in a state flow that collectors read. Main-frame links that
 * RenviTroCreator accepts go to the navigator as new content requests instead of loading in place.
 * After a page finishes, the handler's navigation parent, if any, is handed to
 * onNavigationParentChange.
 */
package app.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.content.ContentRequest
import app.content.UrlRequestHandler
import app.content.model.BrowserController
import app.content.model.PageContent
import app.content.source.ContentSourceState
import app.message.MessageHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import renvitro.RenviTroCreator

/**
 * The web view's client: publishes each page's URL and browser state as content, sends the links
 * the page opens to the navigator with a fresh JavaScript bridge, and passes on a navigation
 * parent that the page's bridge named.
 */
class NavigationCallbacks(
    private val urlRequestHandler: UrlRequestHandler,
    private val bridgeFactory: () -> MessageHandler?,
    private val navigator: (ContentRequest) -> Any?,
    private val onNavigationParentChange: (String) -> Unit
) : WebViewClient(), ContentSourceState {

    /**
     * Holds null until the first page event; afterwards a collector of flow always sees the latest
     * PageContent.
     */
    private val content = MutableStateFlow<PageContent?>(null)
    override val flow: Flow<PageContent?> = content

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        publish(view, url, true)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        publish(view, url, false)
        // This is read after the finished page is published. When the handler has no navigation
        // parent, the callback is not called.
        urlRequestHandler.navigationParent?.let(onNavigationParentChange)
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        // History changes within a page use the view's progress, so below 100 counts as still
        // loading: 60 publishes loading, while 100 publishes loaded.
        publish(view, url, view.progress < 100)
    }

    // Main-frame links become content requests; links the app cannot read stay in the web view.
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Subframe navigations return false, so the web view loads them itself.
        if (!request.isForMainFrame) return false
        val url = request.url.toString()
        val renviTro = RenviTroCreator.create(url) ?: return false
        // Each link gets a new bridge from bridgeFactory, which may be null, and the navigator's
        // return value is ignored.
        navigator(ContentRequest(renviTro = renviTro, requestParams = HttpRequestParams(url), javaScriptWebBridge = bridgeFactory()))
        // Returning true stops the web view from loading the URL itself.
        return true
    }

    // The page's canonical URL, as its bridge reported it, wins over the loaded one.
    private fun publish(view: WebView, url: String?, loading: Boolean) {
        // A new controller is made on every publish, so an earlier PageContent keeps its own
        // commands and loading flag.
        content.value = PageContent(urlRequestHandler.url ?: url, WebViewController(view, loading))
    }

    /** The commands and state of one web view, with the loading flag at the time it was made. */
    private class WebViewController(private val view: WebView, private val loading: Boolean) : BrowserController {
        override fun goBack() = view.goBack()
        override fun goForward() = view.goForward()
        override fun refresh() = view.reload()
        override fun canGoBack() = view.canGoBack()
        override fun canGoForward() = view.canGoForward()
        override fun isLoading() = loading
    }
}
