/*
 * Holds the app lock's settings globally. The two providers are lateinit, so reading either one
 * before startup assigns it throws UninitializedPropertyAccessException.
 */
package app.lockscreen

import android.content.SharedPreferences
import app.applock.AppLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

/** What the app lock works with, set when the app starts; the lock stays off until enabled. */
object LockScreenConfig {
    var enabled = false
    var coroutineScope: CoroutineScope = GlobalScope
    lateinit var globalPreferencesProvider: () -> SharedPreferences
    lateinit var appLockProvider: () -> AppLock
}
