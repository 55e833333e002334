/*
 * Forwards each value to the wrapped collector unless it is null, so null items from the flow
 * never reach that collector through this filter.
 */
package app.api.sequencer

import kotlinx.coroutines.flow.FlowCollector

internal class HelloRequestStatusFilter<T>(
    private val upstream: FlowCollector<T?>,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        // Only non-null values are passed on.
        if (value != null) {
            upstream.emit(value)
        }
    }
}
