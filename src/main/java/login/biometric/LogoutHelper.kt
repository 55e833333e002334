/*
 * Looks up a per-authority logout token stored in global preferences and uses it to make a logout
 * HTTP call, returning the URL from the server's reply. fetchLogoutUrl wraps OkHttp's asynchronous
 * enqueue in suspendCoroutine, so signOutAuthority can await the result in sequence. The reply
 * body is parsed as a CodeTokenResponse and passed to the session's credential handler before the
 * URL is handed back. getLogoutToken needs SessionManager to be initialized before it is called.
 */
package login.biometric

import app.api.sequencer.CodeTokenResponse
import app.session.SessionManager
import app.webview.HttpClientProvider
import java.io.IOException
import renvitro.RenviTroCreator
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import logging.Logger
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class LogoutHelper {

    /**
     * Fetches the logout URL for [authority] and stores it in [urls] under that authority.
     * Errors are logged, not thrown.
     */
    suspend fun signOutAuthority(authority: String, urls: MutableMap<String, String>) {
        // Any throwable lands in this catch and leaves urls unchanged, including the exception
        // getLogoutToken throws when SessionManager is not initialized.
        try {
            val url = fetchLogoutUrl(authority)
            if(url != null) {
                urls[authority] = url
            }
        }catch(e: Throwable) {
            Logger.debug(e, "Error signing out from authority $authority")
        }
    }


    /**
     * Each error path resumes with an exception rather than returning null; null only comes back
     * when the parsed response's url is itself null.
     */
    private suspend fun fetchLogoutUrl(authority: String) : String? {
        return suspendCoroutine { continuation ->
            val logoutToken = getLogoutToken(authority)
            if(logoutToken != null) {
                val client = HttpClientProvider.client()

                val logoutRequest = HttpClientProvider.newRequestBuilder(
                    logoutToken
                )

                if(logoutRequest != null) {
                    // FORCE_NETWORK makes OkHttp skip its cache, so the logout request always goes
                    // to the server.
                    client.newCall(
                        logoutRequest.build().newBuilder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build()
                    ).enqueue(object: Callback {
                        override fun onResponse(call: Call, response: Response) {
                            // use closes the response after the body is read; a non-2xx status
                            // gives null, which leads to the "No response body" failure below.
                            val jsonStr = response.use {
                                if(it.isSuccessful) {
                                    it.body?.string()
                                }else {
                                    null
                                }
                            }

                            if(jsonStr != null) {
                                val codeTokenResponse = CodeTokenResponse.fromJson(jsonStr)

                                // The coroutine resumes only inside handleResponse's callback, so
                                // the caller waits until the credential handler has processed the
                                // response.
                                SessionManager.credentialHandler.handleResponse(codeTokenResponse) {
                                    continuation.resume(codeTokenResponse.url)
                                }
                            }else {
                                continuation.resumeWith(Result.failure(Exception("No response body")))
                            }
                        }

                        override fun onFailure(call: Call, e: IOException) {
                            continuation.resumeWith(Result.failure(e))
                        }
                    })
                }else {
                    continuation.resumeWith(Result.failure(Exception("Logout token of authority $authority is no HTTP URL")))
                }


            }else {
                continuation.resumeWith(Result.failure(Exception("Error getting logout API URL for authority $authority")))
            }
        }
    }



    companion object {

        fun getLogoutToken(kgoAuthority: String): String? {
            if(!SessionManager.isInitialized) {
                throw Exception("Call init() first to initialize this object with dependencies")
            }
            val prefs = SessionManager.getGlobalPreferences()

            // For authority "abc" the preference key is "logout-token-abc".
            val key = "logout-token-%s".format(kgoAuthority)

            val urlStr = prefs.getString(key, null)

            return if(urlStr != null) {

                // The stored string goes through RenviTroCreator before it is returned as a URL
                // string.
                val url = RenviTroCreator.create(
                    urlStr
                )

                // Returns null when RenviTroCreator.create yields null, just as it does when no
                // string is stored.
                url?.toUrlString()


            }else {
                null
            }
        }

    }

}
