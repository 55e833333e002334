/*
 * Maps a pipeline-state flow to its active index by wrapping the downstream collector.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the active pipeline index for every upstream state, including repeated values.
 */
class ActiveIndexFlow(
    private val source: Flow<PipelineState>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect starts a fresh collection of source; states with indices 0, 0, 1 emit 0, 0,
        // 1.
        source.collect(
            ActiveIndexCollector(
                collector
            )
        )
    }
}
