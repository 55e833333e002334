/*
 * UrlSwitch variant holding a base URL plus a full URL.
 */
package app.webview

data class AppSwitch(
    override val baseUrl: String,
    val fullUrl: String
) : UrlSwitch(baseUrl = baseUrl)
