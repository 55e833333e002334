/*
 * Acts only on params whose command is login or logout and whose token is not blank. A login
 * publishes the token as a LoginUrl into the shared loginUrl state for its collectors. A logout
 * fetches the token URL on the IO dispatcher, bypassing the HTTP cache, and hands a successful
 * JSON body to the session's credential handler.
 */
package loginparams

import app.api.sequencer.CodeTokenResponse
import app.session.SessionManager
import app.webview.HttpClientProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import login.biometric.LoginUrl
import okhttp3.CacheControl

/** Carries out login params: a login becomes the login URL the API sequencer fetches, a logout fetches its token URL. */
class LoginParamsHandler(
    val loginUrl: MutableStateFlow<LoginUrl?>,
    private val coroutineScope: CoroutineScope,
) {

    fun canHandleLoginParams(params: LoginParams): Boolean =
        (params.cmd == "login" || params.cmd == "logout") && !params.token.isNullOrBlank()

    // Params that canHandleLoginParams refuses are dropped.
    fun handleLoginParams(params: LoginParams) {
        if (!canHandleLoginParams(params)) {
            Logger.debug("login params not handled: ${params.cmd}")
            return
        }
        // The !! cannot throw, since canHandleLoginParams has already refused a null or blank
        // token.
        val token = params.token!!
        if (params.cmd == "login") {
            // The page named in the link, else the referring page, overrides the server's return URL.
            val returnUrl = params.fromUrl.ifEmpty { params.caretLinkUrl }.ifEmpty { null }
            // Example: an empty fromUrl and a referrer of /home give LoginUrl(token, /home); when
            // both are empty, the return URL is null.
            loginUrl.value = LoginUrl(token, returnUrl)
        } else {
            coroutineScope.launch(Dispatchers.IO) {
                try {
                    val request = HttpClientProvider.newRequestBuilder(token)
                        ?.cacheControl(CacheControl.FORCE_NETWORK)?.build() ?: return@launch
                    // use closes the response, and a failed status or a missing body ends the
                    // logout before anything is handled.
                    val json = HttpClientProvider.client().newCall(request).execute().use {
                        if (it.isSuccessful) it.body?.string() else null
                    } ?: return@launch
                    SessionManager.credentialHandler.handleResponse(CodeTokenResponse.fromJson(json)) {}
                } catch (e: Exception) {
                    Logger.warn("logout failed: ${e.message}")
                }
            }
        }
    }
}
