package app.api.sequencer

import kotlinx.coroutines.flow.FlowCollector

internal class SiteNameMapCollector(
    private val collector: FlowCollector<SiteName?>,
    private val apiSequencer: ApiSequencer,
) : FlowCollector<String?> {
    /**
     * A null value is passed to startRequest as is. Only the request's value is emitted.
     */
    override suspend fun emit(value: String?) {
        collector.emit(
            apiSequencer.startRequest(
                value,
                SiteNameRequest(apiSequencer),
            ).value,
        )
    }
}
