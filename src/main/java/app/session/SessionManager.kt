/*
 * Applies login API responses to per-user session state and also resolves host names for OkHttp.
 * init() must run before handleLoginResponse, which checks the flag, and before handleResponse,
 * whose launch needs the scope. For a response with a user ID, handleLoginResponse writes or
 * removes the logout token, app-lock timeout, attributes and refresh API URL, then runs or defers
 * the caller's handler. Preferences and the lock repository come from the injected lambdas at each
 * use.
 */
package app.session

import android.content.SharedPreferences
import androidx.core.content.edit
import app.api.sequencer.ActionCode
import app.api.sequencer.CodeTokenResponse
import app.api.sequencer.LoginApiResponse
import app.applock.AppLockRepository
import app.events.SessionEventListener
import app.json.fromMapToObjectNode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import login.biometric.BiometricLoginCallback
import login.biometric.clearSessionData
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * Handles login sessions.
 */
object SessionManager: Dns, BiometricLoginCallback, SessionEventListener {

    /**
     * Message of the exception thrown when handleLoginResponse runs before init.
     */
    private const val UNINITIALIZED = "Call init() first to initialize this object with dependencies"

    /**
     * Set only by init; of the shown methods, only handleLoginResponse checks it.
     */
    private var initialized = false
    val isInitialized get() = initialized

    /**
     * A lambda, so the preferences are resolved each time they are used rather than once at init.
     */
    lateinit var getGlobalPreferences: () -> SharedPreferences private set
    private lateinit var getAppLockRepository: () -> AppLockRepository

    /**
     * A lateinit property, so a launch on it before init throws.
     */
    private lateinit var coroutineScope: CoroutineScope

    /**
     * Keys are per user: user ID "42" gives "logout-token-42", and the three prefixes keep each
     * user's entries apart.
     */
    private fun logoutTokenKey(userId: String) = "logout-token-$userId"

    private fun userAttributesKey(userId: String) = "user-attributes-$userId"

    private fun refreshUserApiUrlKey(userId: String) = "refresh-user-api-url-$userId"

    /**
     * Stores the dependencies; calling it again replaces them.
     */
    fun init(
        getGlobalPreferences: () -> SharedPreferences,
        getAppLockRepository: () -> AppLockRepository,
        coroutineScope: CoroutineScope
    ) {
        this.getGlobalPreferences = getGlobalPreferences
        this.getAppLockRepository = getAppLockRepository
        this.coroutineScope = coroutineScope
        initialized = true
    }

    /**
     * Rethrows a NullPointerException from the system resolver as UnknownHostException with the
     * original as cause, the failure type OkHttp's Dns.lookup declares.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        try {
            return InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            val unknownHostException = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            unknownHostException.initCause(e)
            throw unknownHostException
        }
    }

    /** Takes the answer to a logout token: the session's data is cleared, then [handler] runs. */
    val credentialHandler get() = this
    /**
     * The response is not read; the work is launched on coroutineScope, so this returns before
     * clearing finishes.
     */
    fun handleResponse(response: CodeTokenResponse, handler: () -> Unit) { coroutineScope.launch { handler.clearSessionData() } }

    /**
     * Stores or removes the session data of [loginApiResponse] for its user, then invokes [handler],
     * clearing session data first if the response asks for it.
     */
    fun handleLoginResponse(loginApiResponse: LoginApiResponse, handler: () -> Unit) {
        if (!initialized) {
            throw Exception(UNINITIALIZED)
        }

        // A null user ID skips all four storage steps below; only the handler step still runs.
        val userId = loginApiResponse.userId

        if (userId != null) {
            when (loginApiResponse.action) {
                ActionCode.Initialize -> {
                    // Logout token is set only during initialization
                    getGlobalPreferences().edit {
                        putString(logoutTokenKey(userId), loginApiResponse.token)
                    }
                }
                ActionCode.Refresh -> {} // Logout token is not set
                ActionCode.Logout -> {
                    // Logout token is removed
                    getGlobalPreferences().edit {
                        remove(logoutTokenKey(userId))
                    }
                }
            }
        }

        if (userId != null) {
            // Only positive timeouts are stored, otherwise the user's lock is removed
            val lockTimeout = loginApiResponse.lockTimeout?.takeIf { it > 0 }
            // A timeout of 300 is stored for the user; 0, a negative value or null removes the
            // user's entry.
            getAppLockRepository().apply {
                if (lockTimeout != null) setTimeout(userId, lockTimeout)
                else remove(userId)
            }
        }

        if (userId != null) {
            val attributes = loginApiResponse.attributes
            getGlobalPreferences().edit {
                // Store/remove latest user attributes
                when (loginApiResponse.action) {
                    // Attributes are kept only after Initialize; Refresh and Logout both drop the
                    // stored copy.
                    ActionCode.Initialize ->
                        putString(
                            userAttributesKey(userId),
                            attributes.fromMapToObjectNode().toString()
                        )

                    else -> remove(userAttributesKey(userId))
                }
            }
        }

        if (userId != null) {
            val apiUrl = loginApiResponse.apiUrl
            // An Initialize without an API URL removes any earlier URL instead of keeping it.
            getGlobalPreferences().edit {
                // Store/remove latest user API URL
                if (loginApiResponse.action == ActionCode.Initialize && apiUrl != null)
                    putString(refreshUserApiUrlKey(userId), apiUrl)
                else
                    remove(refreshUserApiUrlKey(userId))
            }
        }

        // When the flag is present, the handler runs only after clearing, asynchronously on the
        // scope; otherwise it runs at once on the caller's thread.
        if ("clearSessionData" in loginApiResponse.flags) {
            coroutineScope.launch {
                handler.clearSessionData()
            }
        } else {
            handler()
        }
    }
}
