/*
 * Turns a flow of configurations into a flow of their content states, wrapping each downstream
 * collector in PipelineStateMapper.
 */
package app.content

import app.model.ContentConfiguration
import app.content.ContentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PipelineStateFlow(
    private val source: Flow<ContentConfiguration?>
) : Flow<ContentState?> {
    override suspend fun collect(collector: FlowCollector<ContentState?>) {
        source.collect(PipelineStateMapper(collector))
    }
}
