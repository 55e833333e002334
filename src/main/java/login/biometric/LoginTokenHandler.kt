package login.biometric

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** Handles the login tokens that login answers bring, with the biometric login that guards them. */
class LoginTokenHandler(val context: Context, val coroutineScope: CoroutineScope)
