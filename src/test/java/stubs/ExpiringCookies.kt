/*
 * Replaces CookieManager.getInstance with a single shared Manager, created on the first call and
 * dropped by the resetter between tests.
 */
package stubs

import android.webkit.CookieManager
import android.webkit.RoboCookieManager
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

/**
 * The web views' cookie manager as Robolectric gives it, but a cookie set already expired removes
 * the stored one of its name and host, as on Android; Robolectric's keeps it.
 */
@Implements(CookieManager::class)
class ExpiringCookies {
    class Manager : RoboCookieManager() {
        @Suppress("UNCHECKED_CAST")
        private val store = RoboCookieManager::class.java.getDeclaredField("store").apply { isAccessible = true }.get(this) as MutableList<Any>

        override fun setCookie(url: String, value: String) {
            val cookie = Cookie.parse(url.toHttpUrl(), value)
            // Cookies that don't parse, and cookies that expire in the future, take the normal
            // path; only a cookie already expired leads to removal.
            if (cookie == null || cookie.expiresAt > System.currentTimeMillis()) return super.setCookie(url, value)
            store.removeAll { stored ->
                fun call(name: String, vararg args: Any) = stored.javaClass.methods.first { it.name == name }.apply { isAccessible = true }.invoke(stored, *args)
                call("getName") == cookie.name && call("isSameHost", url.toHttpUrl().host) == true
            }
        }
    }

    companion object {
        private var manager: Manager? = null

        @JvmStatic
        @Implementation
        fun getInstance(): CookieManager = manager ?: Manager().also { manager = it }

        @JvmStatic
        @Resetter
        fun reset() {
            manager = null
        }
    }
}
