package app.api.sequencer

import kotlinx.coroutines.flow.FlowCollector

internal class StateMapCollector(
    private val collector: FlowCollector<StateName?>,
    private val apiSequencer: ApiSequencer,
) : FlowCollector<String?> {
    /**
     * The shared StateNameRequest instance is reused for every value, not created per emission.
     */
    override suspend fun emit(value: String?) {
        collector.emit(
            apiSequencer.startRequest(
                value,
                StateNameRequest,
            ).value,
        )
    }
}
