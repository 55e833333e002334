/*
 * Wraps a suspend transform: emit runs it in the caller's coroutine and sends the result on; an
 * exception from the transform propagates, and nothing is emitted.
 */
package flow

import kotlinx.coroutines.flow.FlowCollector

class TransformEmitter(val transform: suspend (Any?) -> Any?) {
    // Applies the transform to the value and emits the result to the collector.
    suspend fun emit(collector: FlowCollector<Any?>, value: Any?) {
        // A null result is still emitted; nothing is filtered or skipped here.
        collector.emit(transform(value))
    }
}
