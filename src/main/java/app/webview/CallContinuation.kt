/*
 * Bridges an OkHttp asynchronous callback to a suspended coroutine: a network failure resumes it
 * with the IOException, and a response resumes it with that Response.
 */
package app.webview

import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CallContinuation(private val continuation: CancellableContinuation<Response>) : Callback {
    /**
     * The IOException is rethrown where the caller suspended.
     */
    override fun onFailure(call: Call, e: IOException) {
        continuation.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        // A response that reaches a cancelled caller is closed.
        continuation.resume(response) { response.close() }
    }
}
