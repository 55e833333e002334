/*
 * A Runnable that removes only session cookies and leaves persistent ones in place. It goes
 * through AppCookies, so it uses the same manager.
 */
package app.cookies

import android.webkit.ValueCallback

/** Removes the session cookies, on the thread that runs it; [callback] hears when that is done. */
class CookieClearTask(private val callback: ValueCallback<Boolean>) : Runnable {
    override fun run() {
        AppCookies.cookieManager.removeSessionCookies(callback)
    }
}
