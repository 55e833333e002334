/*
 * Keeps a started service alive so that, when the user removes the app's task, session cookies are
 * cleared while holding the AppCookies lock, and the service then stops itself. The companion flag
 * running tracks the span from onCreate to onDestroy.
 */
package welbemex.tordelor.cookies

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.cookies.AppCookies
import logging.Logger
import nativelibs.NativeLibs

class AppExitCookieCleanupService: Service() {
    companion object {
        init {
            NativeLibs.loadLibrary("AppExitCookieCleanupService")
        }

        @JvmField
        var running = false
    }

    override fun onCreate() {
        super.onCreate()
        running = true
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
    }

    override fun onTaskRemoved(intent: Intent?) {
        super.onTaskRemoved(intent)
        Logger.log("onTaskRemoved(), clearing session cookies")
        synchronized(AppCookies) {
            AppCookies.cookieManager.removeSessionCookie()
        }
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks the system to recreate the service after it is killed, so
        // onTaskRemoved can still be delivered.
        return START_STICKY
    }
}
