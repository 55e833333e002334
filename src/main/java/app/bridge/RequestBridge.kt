/*
 * Exposes three methods to the page's JavaScript and wraps each call's arguments into a Request or
 * Event for the listener.
 */
package app.bridge

import android.webkit.JavascriptInterface

/**
 * The page's JavaScript bridge for its own requests: the page reports the URL it shows, each
 * request it sends and its events, and the bridge hands them to its [Listener].
 */
class RequestBridge(private val listener: Listener) {

    @JavascriptInterface
    fun url(url: String) = listener.onUrl(url)

    @JavascriptInterface
    fun request(method: String?, url: String?, json: String?, contentType: String?, containsFile: Boolean) =
        listener.onRequest(Request(method, url, json, contentType, containsFile))

    @JavascriptInterface
    fun event(name: String, data: String?) = listener.onEvent(Event(name, data))

    interface Listener {
        fun onUrl(newUrl: String)
        fun onRequest(request: Request)
        fun onEvent(event: Event)
    }

    /**
     * The method, URL, body and content type may each be null; containsFile tells whether the
     * request carries a file.
     */
    data class Request(val method: String?, val url: String?, val json: String?, val contentType: String?, val containsFile: Boolean)

    data class Event(val name: String, val data: String?)
}
