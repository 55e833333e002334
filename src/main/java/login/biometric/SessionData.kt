/*
 * Suspends until CookieManager has removed every cookie, and only then runs the receiving
 * function.
 */
package login.biometric

import android.webkit.CookieManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Clears the web session's cookies, then runs this handler. */
suspend fun (() -> Unit).clearSessionData() {
    suspendCoroutine { continuation -> CookieManager.getInstance().removeAllCookies { continuation.resume(it) } }
    invoke()
}
