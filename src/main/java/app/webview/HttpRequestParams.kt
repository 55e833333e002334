/*
 * Inputs for NetworkExecutor.execute; the defaults give a cached GET with no headers or body.
 */
package app.webview

data class HttpRequestParams(
    val requestUrl: String,
    val method: String = "GET",
    val headers: Map<String, String>? = null,
    val isForceNetwork: Boolean = false,
    val postBody: String? = null
)
