/*
 * Sealed base for URL switches, extended by AppSwitch and LocationSwitch, which both override
 * baseUrl.
 */
package app.webview

sealed class UrlSwitch(
    open val baseUrl: String
)
