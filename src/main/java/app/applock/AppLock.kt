package app.applock

import kotlinx.coroutines.flow.StateFlow

/**
 * The lock of the sessions that asked for one: a user whose lock timeout passes while the app is
 * in the background is locked out when it comes back.
 */
interface AppLock {
    /** The users locked out and not yet signed out; empty while nothing is locked. */
    val lockedUsers: StateFlow<List<String>>

    /** The app went to the background at [now], in milliseconds of elapsed real time. */
    fun onBackground(now: Long)

    /** The app came back at [now]: every user whose timeout has passed since is locked out. */
    fun onForeground(now: Long)

    /** The locked-out users are signed out, so their locks are forgotten. */
    fun onSignedOut(users: List<String>)
}
