/*
 * Wires a WebView to its view model. Listeners set once report downloads and whether the page is
 * scrolled to its top. Follows swap in clients, show the loading bar, load refreshed pages, scroll
 * up on request and answer bridge messages. Each newly set view model loads its defaultPage, so
 * setting one reloads the page.
 */
package edu.umass.livingapp.databinding

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import app.content.viewmodel.WebViewViewModel
import app.message.Message
import app.webview.PageRefreshData
import edu.umass.livingapp.R
import org.json.JSONObject

/**
 * Attaches a [WebViewViewModel] to its web view: its web view and chrome clients, the page it
 * holds and each refreshed page, a progress bar while it loads, scrolls to the top, downloads,
 * and the answers of the page's bridge calls, each given to the page function that the call's
 * "callback" parameter names. The view model's updateVisible says whether the page is at its top.
 */
class WebViewViewModelBindingImpl(root: View) : ViewModelDataBinding<WebViewViewModel>(root, WebViewViewModel::class.java) {
    private val webView = find<WebView>(R.id.web_view)
    /** The answer given last; bridgeMessage keeps it, and binding it again must not answer twice. */
    private var answered: Message? = null

    init {
        // Page scripts and the evaluateJavascript answers need JavaScript turned on.
        webView.settings.javaScriptEnabled = true
        webView.setDownloadListener { url, _, _, _, _ -> viewModel?.downloadHandler?.invoke(url) }
        webView.setOnScrollChangeListener { _, _, y, _, _ ->
            viewModel?.updateVisible?.takeIf { it.value != (y == 0) }?.value = y == 0
        }
        // A value that isn't a WebViewClient is ignored, and the current client stays.
        follow({ it.contentState }) { (it as? WebViewClient)?.let(webView::setWebViewClient) }
        follow({ it.webChromeClient }) { webView.webChromeClient = it }
        follow({ it.loading }) { find<View>(R.id.web_view_loading).isVisible = it == true }
        // An update whose take() gives null loads nothing.
        follow({ it.pageUpdates }) { update -> update?.take()?.let { load(it.pageRefreshData) } }
        follow({ it.scrollToTopRequests }) { if (it?.take() != null) webView.scrollTo(0, 0) }
        // The check is by identity, so an equal but new message is still answered.
        follow({ it.bridgeMessage }) { if (it != null && it !== answered) answer(it) }
    }

    override fun bind(viewModel: WebViewViewModel) = load(viewModel.defaultPage)

    /** Calls the page function that [message]'s payload names under "callback" with the payload; a call without one asked for no answer. */
    private fun answer(message: Message) {
        answered = message
        val payload = JSONObject(message.payload)
        // Example: a payload {"callback":"cb","n":1} evaluates cb({"callback":"cb","n":1}); a
        // missing or empty callback gives "" and nothing runs. A payload that isn't a JSON object
        // throws a JSONException.
        payload.optString("callback").ifEmpty { null }?.let { webView.evaluateJavascript("$it($payload)", null) }
    }

    private fun load(page: PageRefreshData) =
        webView.loadDataWithBaseURL(page.baseUrl, page.data, page.contentType, page.encoding, page.baseUrl)
}
