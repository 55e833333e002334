package r6

import kotlinx.coroutines.flow.FlowCollector

class y_2(val j: suspend (Any?) -> Any?) {
    // Applies the transform to the value and emits the result to the collector.
    suspend fun l(collector: FlowCollector<Any?>, value: Any?) {
        // A null result is still emitted; nothing is filtered or skipped here.
        collector.emit(j(value))
    }
}
