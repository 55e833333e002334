/*
 * Emits the pipeline count of each PipelineState it collects, one number per upstream state; an
 * empty pipeline list emits 0.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SizeFlowMapper(private val source: Flow<PipelineState>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        val inner = object : FlowCollector<PipelineState> {
            override suspend fun emit(value: PipelineState) {
                collector.emit(value.pipelines.size)
            }
        }
        source.collect(inner)
    }
}
