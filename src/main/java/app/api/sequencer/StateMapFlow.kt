package app.api.sequencer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect starts a new upstream collection and makes one request per emitted string.
 */
internal class StateMapFlow(
    private val upstream: Flow<String?>,
    private val apiSequencer: ApiSequencer,
) : Flow<StateName?> {
    override suspend fun collect(collector: FlowCollector<StateName?>) {
        upstream.collect(
            StateMapCollector(
                collector,
                apiSequencer,
            ),
        )
    }
}
