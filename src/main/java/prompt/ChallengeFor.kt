package prompt

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import edu.umass.livingapp.R

/** The biometric prompt shown before a cached login token is used: strong biometrics only, with a cancel button. */
fun challengeFor(context: Context): BiometricPrompt.PromptInfo =
    BiometricPrompt.PromptInfo.Builder()
        .setTitle(context.getString(R.string.biometric_login_title))
        .setSubtitle(context.getString(R.string.biometric_login_subtitle))
        .setNegativeButtonText(context.getString(R.string.biometric_login_cancel))
        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        .build()
