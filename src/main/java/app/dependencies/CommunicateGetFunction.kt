/*
 * Binds an OkHttpClient so that a CommunicateRequest is sent through the communicateGetRequest
 * extension, with the result returned as Any?.
 */
package app.dependencies

import app.api.updated.communicate.CommunicateRequest
import app.api.updated.communicate.communicateGetRequest
import okhttp3.OkHttpClient

private class CommunicateGetFunction(private val client: OkHttpClient) {
    suspend operator fun invoke(request: CommunicateRequest): Any? =
        client.communicateGetRequest(request)
}
