package app.api.sequencer

import kotlinx.coroutines.CompletableDeferred

/** An API request in flight for [key], whose body every caller for that endpoint awaits. */
data class PendingRequest(val key: String, val baton: CompletableDeferred<String?>)
