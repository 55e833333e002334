/*
 * Casts each value to a configuration and emits its state downstream; null values pass on as null.
 */
package app.content

import app.model.ContentConfiguration
import app.content.ContentState
import kotlinx.coroutines.flow.FlowCollector

internal class PipelineStateMapper<T>(
    private val collector: FlowCollector<ContentState?>
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        val state = (value as ContentConfiguration?)?.state
        collector.emit(state)
    }
}
