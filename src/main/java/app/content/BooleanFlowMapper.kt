/*
 * Turns a stream of sequencer statuses into booleans, one per input: true when the status is null
 * or done, false otherwise.
 */
package app.content

import app.api.sequencer.SequencerStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanFlowMapper(private val source: Flow<SequencerStatus?>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        val inner = object : FlowCollector<SequencerStatus?> {
            override suspend fun emit(value: SequencerStatus?) {
                collector.emit(value == null || value.done)
            }
        }
        source.collect(inner)
    }
}
