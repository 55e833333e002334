package status

import androidx.biometric.BiometricPrompt
import biometric.BiometricAuthentication

/** Whether the user dismissed the biometric prompt, by its cancel button or by backing out of it. */
fun BiometricAuthentication.Result.isCancelled(): Boolean =
    this is BiometricAuthentication.Result.Error &&
        (code == BiometricPrompt.ERROR_USER_CANCELED || code == BiometricPrompt.ERROR_NEGATIVE_BUTTON)
