package app.content

import app.host.HostActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Holds a suspend block returning a HostActivity, together with a coroutine scope.
 */
class ScopedAction(
    val coroutineScope: CoroutineScope,
    val block: suspend () -> HostActivity
)
