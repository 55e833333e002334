/*
 * Handles a login response inside SessionManager's callback. It first cancels auth monitoring,
 * then may start biometric login or token handling, depending on status, keyguard security and
 * whether the token is known. It then hides the login presenter if it is showing. For responses
 * that need auth, it stores a root RenviTroImpl as the initializer's pending root url.
 */
package app.content

import android.app.KeyguardManager
import app.api.sequencer.LoginApiResponse as LoginResponse
import app.session.SessionManager
import keynames.KeyNames
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import renvitro.RenviTroCreator
import renvitro.RenviTroImpl

class InitializeJob(private val initializer:ContentInitializer) {
    suspend operator fun invoke(response: LoginResponse) {

        SessionManager.handleLoginResponse(response) {
            initializer.authMonitorJob?.cancel()
            val loginTokenHandler = initializer.loginTokenHandler
            val keyguardSecure = (loginTokenHandler.context.getSystemService("keyguard") as KeyguardManager).isKeyguardSecure
            // Tokens are looked up by the key name KeyNames derives from the user id; a known
            // token skips the token-handling branch below.
            val isKnownToken = loginTokenHandler.knownTokens.contains(KeyNames.keyNameFor(response.userId))
            when {
                // Status 2 starts biometric login whatever the keyguard state; otherwise only a
                // secure keyguard leads to either branch.
                response.status == 2 -> {
                    loginTokenHandler.startBiometricLogin(response)
                }
                keyguardSecure -> {
                    if (isAuthRequired(response) && !response.flag) {
                        loginTokenHandler.startBiometricLogin(response)
                    } else if (isAuthRequired(response) && response.flag
                            && !response.sessionToken.isNullOrBlank()
                            && !response.token.isNullOrBlank()
                            && !isKnownToken) {
                        // Token handling is launched on the main dispatcher in the handler's own
                        // scope, so this callback does not wait for it.
                        loginTokenHandler.coroutineScope.launch(Dispatchers.Main) {
                            loginTokenHandler.handleLoginToken(response)
                        }
                    }
                }
            }

            if (initializer.loginContentPresenter.isVisible) {
                initializer.loginContentPresenter.hide()
            }
            // build the root url for the authenticated user
            if (isAuthRequired(response)) {
                val token = response.token
                val getAppUrl = RenviTroCreator.getAppUrl
                // Both creator urls must be set before the root url is built, otherwise this
                // throws.
                if (getAppUrl == null || RenviTroCreator.getBaseUrl == null) {
                    throw Exception("RenviTroCreator.init() must be called before calling create()")
                }
                // A null token leaves pendingRootUrl null.
                val rootUrl = token?.let {
                    RenviTroImpl(it, getAppUrl, RenviTroCreator.getBaseUrl!!, RenviTroCreator.getApplicationId!!)
                }
                initializer.pendingRootUrl = rootUrl
            }
        }
    }
}
