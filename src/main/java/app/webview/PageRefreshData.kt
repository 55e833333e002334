/*
 * Content for a page refresh: base URL, data, content type and encoding.
 */
package app.webview

data class PageRefreshData(
    val baseUrl: String,
    val data: String,
    val contentType: String,
    val encoding: String
)
