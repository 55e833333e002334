/*
 * Resolves the page's "url" against the server's base URL when RenviTroCreator has been set up,
 * builds the request with HttpClientProvider, runs it on the IO dispatcher and replies with the
 * status and body text. Anything thrown while building or running the request becomes an error
 * reply carrying the exception's message.
 */
package plugins

import activity.HostActivity
import app.content.JavaScriptWebBridge
import app.webview.HttpClientProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import renvitro.RenviTro
import renvitro.RenviTroCreator

/**
 * Makes the page's API request through the app's HTTP client: "url" (relative to the server's base
 * URL), "method" (GET by default) and, for other methods, "body" sent as JSON; answers the response's
 * "status" and "body", or why the request failed.
 */
class GlobalApiRequestPlugin(renviTro: RenviTro, activity: HostActivity, bridge: JavaScriptWebBridge) :
    Plugin(renviTro, activity, bridge) {

    override suspend fun execute() {
        val base = if (RenviTroCreator.isInitialized) RenviTroCreator.getBaseUrl().toHttpUrlOrNull() else null
        val url = parameter("url")?.let { base?.resolve(it)?.toString() ?: it }
        val builder = url?.let(HttpClientProvider::newRequestBuilder) ?: return replyError("No request URL")
        // The method is upper-cased, so "post" is taken as POST.
        val method = parameter("method")?.uppercase() ?: "GET"
        runCatching {
            // A GET never gets a body. Other methods pass null when "body" is missing, and
            // OkHttp's method() throws for methods that require a body, which ends in an error
            // reply.
            builder.method(method, parameter("body")?.takeIf { method != "GET" }?.toRequestBody("application/json".toMediaType()))
            withContext(Dispatchers.IO) {
                // use() closes the response once the body has been read into a string.
                HttpClientProvider.client().newCall(builder.build()).execute().use { it.code to it.body?.string() }
            }
        }.onSuccess { (status, body) -> reply(JSONObject().put("status", status).put("body", body)) }
            .onFailure { replyError(it.message ?: it.toString()) }
    }
}
