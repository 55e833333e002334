/*
 * Clears the cookie store's cookies for a URL reduced to the scheme and host of the last used URL.
 * The caller stays suspended until the continuation given to the clear call is resumed.
 */
package app.cookies

import app.LastUsedUrl
import app.cookies.ContinuationCallback
import app.cookies.CookieKeepPredicate
import app.cookies.CookieStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import kotlin.coroutines.suspendCoroutine

// Clears the cookies stored for the scheme and host of the last used URL.
suspend fun clearLastUsedCookies() {
    // If reading or parsing the last used URL throws, the result is null, nothing is cleared and
    // the function returns at once.
    runCatching {
        val url = LastUsedUrl.get().toHttpUrl()
        HttpUrl.Builder().run {
            scheme(url.scheme)
            host(url.host)
            build()
        }
    }.getOrNull()?.let { httpUrl ->
        suspendCoroutine { continuation ->
            synchronized(CookieStore) {
                GlobalScope.launch {
                    synchronized(CookieStore) {
                        CookieStore.clearCookies(hashSetOf(httpUrl), CookieKeepPredicate, ContinuationCallback(continuation))
                    }
                }
            }
        }
    }
}
