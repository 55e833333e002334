/*
 * Tests how SessionManager stores and removes session data from login responses, using two real
 * SharedPreferences files, one global and one for app locks. The init block wires SessionManager's
 * global preferences, lock repository and a Default-dispatcher scope, and must run before any
 * handleLoginResponse call. Data is keyed per user with prefixes such as "logout-token-" and
 * "app-lock-timeout-" followed by the user key. The response's action decides what is written or
 * removed, and the handler runs after that work.
 */
package app.session

import android.content.Context
import android.webkit.CookieManager
import app.api.sequencer.ActionCode
import app.api.sequencer.LoginApiResponse
import app.applock.AppLockRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val global = context.getSharedPreferences("global", Context.MODE_PRIVATE)
    private val locks = context.getSharedPreferences("locks", Context.MODE_PRIVATE)

    init {
        SessionManager.init({ global }, { AppLockRepository(locks) }, CoroutineScope(Dispatchers.Default))
    }

    /**
     * Builds a login response for one user key with fixed logout, attribute and refresh values;
     * only the action, lock timeout and flags vary.
     */
    private fun login(action: ActionCode, lockTimeout: Long, flags: List<String> = emptyList()) =
        LoginApiResponse("alice", action, "https://example.org/logout?user=alice", lockTimeout,
            mapOf("name" to "Alice"), "https://example.org/api/user", flags)

    @Test
    fun initializeStoresTheSessionAndRefreshAndLogoutTakeItBack() {
        var handled = 0
        // Initialize writes the logout token, attributes as JSON, refresh URL and lock timeout,
        // and calls the handler before returning.
        SessionManager.handleLoginResponse(login(ActionCode.Initialize, 300)) { handled++ }
        assertEquals(1, handled)
        assertEquals("https://example.org/logout?user=alice", global.getString("logout-token-alice", null))
        assertEquals("{\"name\":\"Alice\"}", global.getString("user-attributes-alice", null))
        assertEquals("https://example.org/api/user", global.getString("refresh-user-api-url-alice", null))
        assertEquals(300L, locks.getLong("app-lock-timeout-alice", 0))

        // Refresh keeps the logout token but drops attributes and refresh URL, and a timeout of 0
        // removes the lock entry.
        SessionManager.handleLoginResponse(login(ActionCode.Refresh, 0)) { handled++ }
        assertEquals("https://example.org/logout?user=alice", global.getString("logout-token-alice", null))
        assertFalse(global.contains("user-attributes-alice") || global.contains("refresh-user-api-url-alice"))
        assertFalse(locks.contains("app-lock-timeout-alice"))

        SessionManager.handleLoginResponse(login(ActionCode.Logout, 60)) { handled++ }
        // Logout removes the token even with a nonzero timeout, and the handler ran once per
        // response.
        assertNull(global.getString("logout-token-alice", null))
        assertEquals(3, handled)
    }

    @Test
    fun clearSessionDataFlagClearsCookiesBeforeTheHandler() {
        val cookies = CookieManager.getInstance()
        cookies.setCookie("https://example.org/", "session=1")
        // A deferred, because the handler may run off the test thread; it records the cookie as
        // seen inside the handler.
        val cookieWhenHandled = CompletableDeferred<String?>()
        SessionManager.handleLoginResponse(login(ActionCode.Initialize, 0, listOf("clearSessionData"))) {
            cookieWhenHandled.complete(cookies.getCookie("https://example.org/"))
        }
        // Null proves the clearSessionData flag wiped cookies before the handler ran; the wait is
        // capped at five seconds.
        assertNull(runBlocking { withTimeout(5_000) { cookieWhenHandled.await() } })
    }
}
