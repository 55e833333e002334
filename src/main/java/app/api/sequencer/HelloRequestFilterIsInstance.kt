/*
 * Passes on only values that are HelloRequestStatus to the wrapped collector and drops all others.
 */
package app.api.sequencer

import kotlinx.coroutines.flow.FlowCollector

internal class HelloRequestFilterIsInstance(
    private val upstream: FlowCollector<HelloRequestStatus?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The type check also smart-casts value for the emit call.
        if (value is HelloRequestStatus) {
            upstream.emit(value)
        }
    }
}
