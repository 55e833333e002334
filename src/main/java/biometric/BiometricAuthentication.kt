/*
 * Lets callers check whether a prompt can run, start one over a host activity, receive exactly one
 * Result through a callback, and cancel it.
 */
package biometric

import activity.HostActivity
import androidx.biometric.BiometricPrompt

/** The device's biometric prompt: whether it can run, running it over a host activity, and cancelling it. */
interface BiometricAuthentication {
    fun canAuthenticate(challenge: BiometricPrompt.PromptInfo): Boolean

    fun authenticate(challenge: BiometricPrompt.PromptInfo, host: HostActivity, callback: (Result) -> Unit)

    fun cancel()

    /**
     * A Result is either Success, which carries no data, or Error, which carries a code and a
     * message.
     */
    sealed class Result {
        object Success : Result()
        // code is one of BiometricPrompt's ERROR_ codes.
        data class Error(val code: Int, val message: CharSequence) : Result()
    }
}
