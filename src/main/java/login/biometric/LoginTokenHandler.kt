/*
 * Caches login tokens per user and starts the cached-token login for them. handleLoginToken
 * encrypts an answer's session token under the key name that KeyNames builds from its userId.
 * knownTokens lists the app preference keys that carry the token prefix. startBiometricLogin
 * checks that set, builds an app link with the login action and the user as authority, and emits
 * it on biometricLoginRequests. The emit runs in coroutineScope because emitting on a shared flow
 * may suspend.
 */
package login.biometric

import android.content.Context
import android.net.Uri
import app.api.sequencer.LoginApiResponse
import app.prefs.PreferenceStore
import keynames.KeyNames
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import logging.Logger
import renvitro.RenviTroCreator
import welbemex.tordelor.login.EncryptServiceV23

/** Handles the login tokens that login answers bring, with the biometric login that guards them. */
class LoginTokenHandler(val context: Context, val coroutineScope: CoroutineScope) {

    /** The key names that have a login token cached in the app preferences. */
    val knownTokens: Set<String>
        get() = PreferenceStore.getAppPreferences().all.keys.filter { it.startsWith(KeyNames.PREFIX) }.toSet()

    /**
     * With no replay and no buffer, a link emitted while nothing collects is lost, and emit
     * otherwise waits until every collector has taken it.
     */
    private val _biometricLoginRequests = MutableSharedFlow<String>()

    /**
     * The cached-token login links that startBiometricLogin asks for, for the content side to open;
     * the handler chain then shows the biometric prompt before the cached token is used.
     */
    val biometricLoginRequests: SharedFlow<String> = _biometricLoginRequests

    /** Asks for the cached-token login of the answer's user; without a cached token nothing happens. */
    fun startBiometricLogin(response: LoginApiResponse) {
        val userId = response.userId
        // Example: userId u1 is looked up as login-token-u1 among the known token keys, and it is
        // also the authority parameter of the link.
        if (userId == null || !knownTokens.contains(KeyNames.keyNameFor(userId))) {
            Logger.debug("no cached login token for $userId")
            return
        }
        val link = Uri.parse(RenviTroCreator.getAppUrl()).buildUpon()
            .appendQueryParameter("_ralletec_action", "login")
            .appendQueryParameter("_ralletec_authority", userId)
            .build().toString()
        coroutineScope.launch { _biometricLoginRequests.emit(link) }
    }

    /**
     * Caches the answer's session token, encrypted with the user's key store key, for a later
     * cached-token login. A failure is logged and nothing is cached.
     */
    fun handleLoginToken(response: LoginApiResponse) {
        val sessionToken = response.sessionToken
        if (response.userId == null || sessionToken.isNullOrBlank()) return
        try {
            // Any exception from encryption is caught here, so a failed cache never reaches the
            // caller of handleLoginToken.
            EncryptServiceV23.encrypt(KeyNames.keyNameFor(response.userId), sessionToken)
        } catch (e: Exception) {
            Logger.warn("failed to cache the login token: ${e.message}")
        }
    }
}
