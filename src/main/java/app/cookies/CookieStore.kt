/*
 * Expires cookies URL by URL. clearCookies reads the cookie names that each URL is sent,
 * overwrites the names the keep predicate rejects with an empty, already-expired value, flushes
 * and then reports true. CookieKeepPredicate rejects every name, and ContinuationCallback lets a
 * coroutine wait for that report.
 */
package app.cookies

import android.webkit.ValueCallback
import okhttp3.HttpUrl
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * The web views' cookies by URL. Callers lock on the object while they change them, as on
 * [AppCookies].
 */
object CookieStore {
    /**
     * Removes the cookies that each of [urls] is sent, but those that [keep] picks by name, by
     * setting each one already expired; [callback] hears when that is done.
     */
    fun clearCookies(urls: Set<HttpUrl>, keep: (String) -> Boolean, callback: ValueCallback<Boolean>) {
        val manager = AppCookies.cookieManager
        for (url in urls.map { it.toString() }) {
            // getCookie returns one "a=1; b=2" string, so splitting on ';' and cutting at '='
            // gives the names a and b. A URL with no cookies gives null, and so an empty list.
            val names = manager.getCookie(url)?.split(';')?.map { it.substringBefore('=').trim() }.orEmpty()
            // Max-Age=0 together with a past Expires makes the cookie expire at once, so the
            // manager drops it instead of storing an empty value.
            names.filterNot(keep).forEach { manager.setCookie(url, "$it=; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT") }
        }
        // Writes the changes to storage before success is reported.
        manager.flush()
        // Reports true whatever each setCookie did.
        callback.onReceiveValue(true)
    }
}

/** Which cookies a clearing keeps: none, every cookie of the cleared URLs goes. */
object CookieKeepPredicate : (String) -> Boolean {
    override fun invoke(name: String) = false
}

/** Resumes [continuation] with the result a cookie change reports. */
class ContinuationCallback(private val continuation: Continuation<Boolean>) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean) = continuation.resume(value)
}
