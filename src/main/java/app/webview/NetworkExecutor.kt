/*
 * Runs one HTTP request as a suspending call. It builds an OkHttp request from HttpRequestParams
 * and lets HttpClientProvider adjust it. It then enqueues the request with CallContinuation and
 * reports the response headers before returning the Response.
 */
package app.webview

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.CacheControl
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class NetworkExecutor(private val onResponseHeaders: (Map<String, List<String>>?) -> Unit = {}) {

    suspend fun execute(
        requestParams: HttpRequestParams
    ): Response {
        // The .also runs only when a Response arrives, because a failure throws first. The caller
        // owns the returned Response and must close it.
        return suspendCancellableCoroutine<Response> { continuation ->
            // A body is only sent for POST requests that carry one
            val body: RequestBody? = if (requestParams.postBody?.let { it.isEmpty() } != null && requestParams.method == "POST") {
                // Any non-null postBody is sent on a POST, even an empty string.
                requireNotNull(requestParams.postBody).toRequestBody()
            } else {
                null
            }

            val requestBuilder = Request.Builder()
            requestBuilder.url(requestParams.requestUrl)
            requestBuilder.method(requestParams.method, body)

            requestParams.headers?.let { headers ->
                requestBuilder.headers(headers.toHeaders())
            }

            // This runs after the URL, method and headers are set and before build, so its changes
            // reach the request.
            HttpClientProvider.prepareRequest(requestBuilder)
            val okRequest: Request = requestBuilder.build()

            // With isForceNetwork, the built request is copied with FORCE_NETWORK cache control,
            // so OkHttp skips its cache.
            if (!requestParams.isForceNetwork) {
                HttpClientProvider.client().newCall(okRequest).enqueue(CallContinuation(continuation = continuation))
            } else {
                HttpClientProvider.client().newCall(okRequest.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build()).enqueue(CallContinuation(continuation = continuation))
            }
        }.also { onResponseHeaders(it.headers.toMultimap()) }
    }
}
