/*
 * Adapts a collector of indices into a collector of pipeline states by forwarding each state's
 * active pipeline index.
 */
package app.content

import kotlinx.coroutines.flow.FlowCollector

class ActiveIndexCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<PipelineState> {
    override suspend fun emit(value: PipelineState) {
        // Suspends until the downstream collector returns, so a slow consumer slows the source.
        collector.emit(value.activePipelineIndex)
    }
}
