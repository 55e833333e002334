/*
 * Wraps an OkHttp response with the values that page loading needs, reading the body only when it
 * is first asked for.
 */
package app.content

import app.webview.HttpRequestParams

/**
 * A fetched page: its status, headers and content type, and the request as it was finally
 * answered, after any redirects.
 */
class Response(private val response: okhttp3.Response, params: HttpRequestParams) {
    val code = response.code
    val isSuccessful = response.isSuccessful
    val headers = response.headers
    /**
     * Parameters are dropped: "text/html; charset=ISO-8859-1" gives contentType text/html and
     * encoding ISO-8859-1; without a charset the encoding is UTF-8.
     */
    val contentType = response.body?.contentType()?.let { "${it.type}/${it.subtype}" }
    val encoding = response.body?.contentType()?.charset()?.name() ?: "UTF-8"
    /** Read on first use, which is off the main thread. */
    val body: String? by lazy { response.body?.string() }
    val request = Request(params.copy(requestUrl = response.request.url.toString()))

    data class Request(val params: HttpRequestParams)
}
