package app.api.sequencer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect starts a new upstream collection and makes one request per emitted string.
 */
internal class SiteNameMapFlow(
    private val upstream: Flow<String?>,
    private val apiSequencer: ApiSequencer,
) : Flow<SiteName?> {
    override suspend fun collect(collector: FlowCollector<SiteName?>) {
        upstream.collect(
            SiteNameMapCollector(
                collector,
                apiSequencer,
            ),
        )
    }
}
