package login.biometric

import activity.HostActivity
import biometric.BiometricAuthentication
import biometric.BiometricAuthenticationImpl
import dialogs.BiometricUiTitaniumImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prompt.challengeFor
import status.isCancelled
import ui.dismissSafely

/**
 * Shows the biometric challenge before a login request and handles its result.
 */
class BiometricChallengeUi(
    val activity: HostActivity,
    val coroutineScope: CoroutineScope,
    val url: String,
    val doLoginRequest: (String) -> Unit,
    val onFallbackRequest: ((String) -> Unit)?
) {

    val context = activity.applicationContext

    /**
     * Held so a retry replaces the current dialog instead of stacking a second one. Dismissal
     * clears it under this instance's lock.
     */
    private var dialog: androidx.appcompat.app.AlertDialog? = null

    val biometricAuthentication: BiometricAuthentication by lazy { BiometricAuthenticationImpl(context, coroutineScope) }

    fun show(authority: String, onFallback: () -> Unit) {
        coroutineScope.launch {
            withContext(Dispatchers.Main) {
                // False only when biometrics cannot be used; only then does the caller's fallback
                // run.
                val authenticated = authenticate(activity, authority)
                if(!authenticated) {
                    onFallback()
                }
            }
        }
    }

    fun hide() {
        coroutineScope.launch {
            withContext(Dispatchers.Main) {
                // The prompt is cancelled before the dialog is dismissed.
                biometricAuthentication.cancel()

                synchronized(this@BiometricChallengeUi) {
                    dialog?.dismissSafely()
                    dialog = null
                }
            }
        }
    }

    private fun signOut(authority: String) {
        coroutineScope.launch {
            val logoutHelper = LogoutHelper()
            val authorities = listOf(authority)
            val map = mutableMapOf<String, String>()
            // The launched job finishes only after every sign-out call has returned.
            kotlinx.coroutines.coroutineScope {
                authorities.forEach { logoutHelper.signOutAuthority(it, map) }
            }
        }
    }

    /**
     * Shows the biometric challenge attached to an activity. This can also be
     * triggered by the dialog's retry action.
     *
     * @return true if biometric authentication is available and the challenge is shown,
     * false if we cannot show the challenge and should fall back to other authentication means
     */
    private fun authenticate(host: HostActivity, authority: String): Boolean {
        val challenge = challengeFor(context)
        return if(biometricAuthentication.canAuthenticate(challenge)) {
            biometricAuthentication.authenticate(challenge, host) { biometricResult ->
                if(biometricResult is BiometricAuthentication.Result.Success) { //auth success

                    // A success that arrives after the activity is finishing or destroyed sends no
                    // login request.
                    if(!activity.isFinishing && !activity.isDestroyed) {
                        hide()

                        doLoginRequest.invoke(url)
                    }

                }else if(biometricResult.isCancelled()) {

                    //cancelled - dismiss any dialog, then offer retry or fallback

                    synchronized(this@BiometricChallengeUi) {
                        dialog?.dismissSafely()
                        dialog = null
                    }

                    //can still retry from here and the code should not show multiple dialogs
                    dialog = BiometricUiTitaniumImpl.showChallengeDialog(host,
                        { authenticate(host, authority) },
                        {
                            // Uses the stored logout token for the challenge authority. If there is no
                            // fallback callback or no token, the user is signed out instead.
                            val logoutUrl = LogoutHelper.getLogoutToken(authority)
                            if(onFallbackRequest != null && logoutUrl != null) {
                                onFallbackRequest.invoke(logoutUrl)
                            }else {
                                //no fallback available, so sign the user out
                                signOut(authority)
                            }
                        }
                    )

                }else {
                    //biometric challenge failed without being canceled: stop it and hide
                    biometricAuthentication.cancel()
                    hide()
                }
            }

            // True means the prompt was started, not that it succeeded. The outcome arrives later
            // in the callback.
            true
        }else {
            false
        }
    }

}
