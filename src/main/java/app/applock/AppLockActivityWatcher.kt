/*
 * Collects the locked-out users and runs the sign-out sequence for each non-empty list in the
 * given coroutine scope.
 */
package app.applock

import android.content.Context
import app.activity.ActivityLifecycleMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Once users are locked out and an activity is shown, signs them out with [signOut], then lets
 * [onSignedOut] load the app's content again.
 */
class AppLockActivityWatcher(
    private val context: Context,
    coroutineScope: CoroutineScope,
    private val appLock: AppLock,
    private val monitor: ActivityLifecycleMonitor,
    private val signOut: suspend (List<String>) -> Unit,
    private val onSignedOut: () -> Unit,
) {
    init {
        appLock.lockedUsers.filter { it.isNotEmpty() }.onEach { users ->
            monitor.getActivity()
            // Order matters: appLock forgets the users only after signOut returns, and the content
            // reloads last; users locked meanwhile stay in the list, so the StateFlow emits them
            // again.
            signOut(users)
            appLock.onSignedOut(users)
            onSignedOut()
        }.launchIn(coroutineScope)
    }
}
