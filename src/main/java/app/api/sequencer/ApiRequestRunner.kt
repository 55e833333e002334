/*
 * Builds the request URL, lets HttpClientProvider prepare the request, and bridges OkHttp's
 * asynchronous call into a suspending call that is cancelled along with the coroutine.
 */
package app.api.sequencer

import app.webview.CallContinuation
import app.webview.HttpClientProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * Sends API requests: a GET of the endpoint, with the parameters added to its query.
 */
class ApiRequestRunner {
    suspend fun request(endpoint: String, params: Map<String, List<String>>): Response {
        // toHttpUrl throws on an endpoint that is not an http or https URL; each value of a key
        // becomes its own query parameter, so a=[x, y] gives ?a=x&a=y.
        val url = endpoint.toHttpUrl().newBuilder().apply {
            params.forEach { (key, values) -> values.forEach { addQueryParameter(key, it) } }
        }.build()
        val builder = Request.Builder().url(url)
        HttpClientProvider.prepareRequest(builder)
        val call = HttpClientProvider.client().newCall(builder.build())
        val response = suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(CallContinuation(continuation))
        }
        // use closes the response once the body has been read; the case-insensitive map lets
        // callers find a header whatever its capitalisation.
        return response.use {
            Response(it.headers.toMultimap().toSortedMap(String.CASE_INSENSITIVE_ORDER), it.body?.string())
        }
    }
}
