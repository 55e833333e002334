package app.content.stack

import app.content.ContentRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.mapNotNull

/**
 * Emits the entry cached for [request] each time the upstream cache contains one.
 */
class CachedViewModelFlow(private val upstream: Flow<Map<ContentRequest, ViewModelEntry>>, private val request: ContentRequest) : Flow<ViewModelEntry> {
    override suspend fun collect(collector: FlowCollector<ViewModelEntry>) {
        // Maps lacking the request are skipped, so collection waits for an entry; each later map
        // holding it emits again.
        upstream.mapNotNull { it[request] }.collect(collector)
    }
}
