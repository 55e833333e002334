/*
 * Pairs a coroutine scope with a suspending block that produces a HostActivity.
 */
package app.content

import activity.HostActivity
import kotlinx.coroutines.CoroutineScope

class ScopedAction(
    val coroutineScope: CoroutineScope,
    val block: suspend () -> HostActivity
)
