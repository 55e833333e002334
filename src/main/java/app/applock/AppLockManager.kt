/*
 * Records when the app went to the background and, when it returns, compares the time away with
 * each stored timeout, adding the expired users to the locked list.
 */
package app.applock

import app.lockscreen.LockScreenConfig
import kotlinx.coroutines.flow.MutableStateFlow

/** The app lock over the timeouts that the login answers stored, in LockScreenConfig's preferences. */
class AppLockManager : AppLock {
    override val lockedUsers = MutableStateFlow<List<String>>(emptyList())

    private var backgroundSince: Long? = null

    private fun repository() = AppLockRepository(LockScreenConfig.globalPreferencesProvider())

    override fun onBackground(now: Long) {
        backgroundSince = now
    }

    override fun onForeground(now: Long) {
        val since = backgroundSince ?: return
        // The background time is used only once, so a second foreground call without a new
        // background call does nothing.
        backgroundSince = null
        if (!LockScreenConfig.enabled) return
        // Timeouts are in seconds and times in milliseconds: background at 10000, foreground at
        // 75000 and a 60-second timeout give 65000 > 60000, so that user is locked.
        val expired = repository().timeouts().filterValues { now - since > it * 1000 }.keys
        if (expired.isNotEmpty()) lockedUsers.value = (lockedUsers.value + expired).distinct()
    }

    override fun onSignedOut(users: List<String>) {
        val repository = repository()
        users.forEach(repository::remove)
        lockedUsers.value = lockedUsers.value - users.toSet()
    }
}
