/*
 * Builds a single OkHttpClient lazily on first use, resolving host names through SessionManager.
 * It also stamps outgoing requests with the device id.
 */
package app.webview

import app.session.SessionManager
import device.DeviceIdHolder
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The one HTTP client of the app, and what every request to the server carries.
 */
object HttpClientProvider {
    /**
     * by lazy is synchronized by default, so concurrent first calls still build only one client.
     */
    private val client: OkHttpClient by lazy { OkHttpClient.Builder().dns(SessionManager).build() }

    fun client(): OkHttpClient = client

    /** Adds the device id, once the server has given one. */
    fun prepareRequest(builder: Request.Builder) {
        // Until the id is known, requests are sent without this header.
        DeviceIdHolder.value?.let { builder.header("X-Tordelor-Device", it) }
    }

    /** Null when [url] is not an http or https URL. */
    fun newRequestBuilder(url: String): Request.Builder? =
        url.toHttpUrlOrNull()?.let { Request.Builder().url(it).also(::prepareRequest) }
}
