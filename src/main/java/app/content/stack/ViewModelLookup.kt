/*
 * Keeps a cache of view-model entries keyed by content request, each with its own cancellable
 * coroutine scope. Callers emit commands into a shared flow, and a scan folds each command into a
 * new immutable map that is exposed as a StateFlow. getViewModel emits a Get and then waits on
 * that StateFlow until the map holds the requested key. evict and clear cancel the scopes of the
 * entries they drop.
 */
package app.content.stack

import app.content.ContentRequest
import app.content.ContentState
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.SharingStarted

class ViewModelLookup(private val coroutineScope: CoroutineScope) {
    private val requests: MutableSharedFlow<StackCommand> = MutableSharedFlow()

    /**
     *  StateFlow that emits a Map of [ContentRequest] to [ViewModelEntry] whenever the cache
     *  changes through GET, CLEAR or RESET commands.
     */
    val viewModels = requests.scan(emptyMap<ContentRequest, ViewModelEntry>()) { cache, request ->
        when (request) {
            is StackCommand.Get -> {
                val key = request.contentRequest

                // A repeated Get returns the same map and entry, so the scope created earlier is
                // kept.
                if (cache.containsKey(key)) {
                    cache
                } else {
                    // SupervisorJob(null) has no parent, so the entry's scope is not cancelled
                    // together with coroutineScope's job, and only Clear or Reset cancel it.
                    val entryScope = coroutineScope + (Dispatchers.Main + SupervisorJob(null))
                    val name = key.renviTro.absoluteUrl
                    val entry = ViewModelEntry(key, if (name != null) entryScope + CoroutineName(name) else entryScope)
                    cache + (key to entry)
                }
            }

            is StackCommand.Clear -> {
                var remaining = cache
                // Requests that are missing from the cache are skipped: nothing is cancelled, and
                // removing them leaves the map unchanged.
                request.contentRequests.forEach { req ->
                    remaining[req]?.scope?.cancel()
                    remaining = remaining - req
                }
                remaining
            }
            is StackCommand.Reset -> {
                cache.forEach {
                    it.value.scope.cancel()
                }
                emptyMap()
            }
        }
    }.stateIn(coroutineScope, SharingStarted.Eagerly, emptyMap())

    suspend fun evict(contentRequests: Collection<ContentRequest>) {
        requests.emit(StackCommand.Clear(contentRequests))
    }

    suspend fun clear() {
        requests.emit(StackCommand.Reset)
    }

    /**
     * Suspending function that will add an entry, or return the existing entry, associated
     * with [contentRequest].
     *
     * A [contentRequest] whose contentStackManipulation is EmptyState is resolved to its
     * referring request, if it has one.
     * @see [submit]
     */
    suspend fun getViewModel(contentRequest: ContentRequest): ViewModelEntry {
        // An EmptyState request that has a referring request shares that request's entry; without
        // one, it is keyed on itself.
        val resolvedRequest = if (contentRequest.contentStackManipulation == ContentState.EmptyState) {
            contentRequest.referringContentRequest ?: contentRequest
        } else {
            contentRequest
        }

        return submit(StackCommand.Get(resolvedRequest))
    }

    private suspend fun submit(command: StackCommand.Get): ViewModelEntry {
        requests.emit(command)
        // Waits for the first map that contains the key, since the scan may not have applied the
        // Get yet.
        val flow = CachedViewModelFlow(viewModels, command.contentRequest)
        return flow.first()
    }

}
