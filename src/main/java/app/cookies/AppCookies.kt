/*
 * Gives the app one way to reach the platform CookieManager and one shared lock object for cookie
 * changes.
 */
package app.cookies

import android.content.Context
import android.webkit.CookieManager
import android.webkit.ValueCallback

/** The web views' cookies. The object is also the lock that cookie changes are made under. */
object AppCookies {
    val cookieManager: CookieManager get() = CookieManager.getInstance()

    /**
     * Returns the object itself, so locking on cookieLock is the same monitor as locking on
     * AppCookies.
     */
    val cookieLock: Any get() = this

    /** Removes every cookie; [callback] hears when that is done. */
    fun clearCookies(context: Context, callback: ValueCallback<Boolean>) {
        cookieManager.removeAllCookies(callback)
    }
}
