/*
 * canAuthenticate asks BiometricManager about the prompt's allowed authenticators. authenticate
 * builds a BiometricPrompt on the host, with callbacks on the main thread, and starts it at once.
 * cancel stops the last prompt that was built.
 */
package biometric

import activity.HostActivity
import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope

/** BiometricAuthentication on androidx.biometric's BiometricManager and BiometricPrompt. */
class BiometricAuthenticationImpl(val context: Context, val coroutineScope: CoroutineScope) : BiometricAuthentication {

    /**
     * Only the most recent prompt is kept, so cancel reaches that prompt alone.
     */
    private var prompt: BiometricPrompt? = null

    /**
     * Any status other than BIOMETRIC_SUCCESS, such as missing hardware or no enrolled biometrics,
     * gives false.
     */
    override fun canAuthenticate(challenge: BiometricPrompt.PromptInfo): Boolean =
        BiometricManager.from(context).canAuthenticate(challenge.allowedAuthenticators) == BiometricManager.BIOMETRIC_SUCCESS

    // A rejected finger or face only lets the prompt try again; the callback gets the final outcome.
    override fun authenticate(challenge: BiometricPrompt.PromptInfo, host: HostActivity, callback: (BiometricAuthentication.Result) -> Unit) {
        // The main executor delivers both callbacks, so callback always runs on the main thread.
        prompt = BiometricPrompt(host, ContextCompat.getMainExecutor(context), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                callback(BiometricAuthentication.Result.Success)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                callback(BiometricAuthentication.Result.Error(errorCode, errString))
            }
        }).apply { authenticate(challenge) }
    }

    override fun cancel() {
        prompt?.cancelAuthentication()
        // Clearing the field makes a second cancel do nothing until authenticate runs again.
        prompt = null
    }
}
