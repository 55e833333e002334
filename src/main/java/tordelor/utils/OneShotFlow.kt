/*
 * Wraps each upstream value in a new OneShotValue, so consumers of one emission can take it only
 * once.
 */
package tordelor.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OneShotFlow<T>(private val upstream: Flow<T>): Flow<OneShotValue<T>> {
    override suspend fun collect(collector: FlowCollector<OneShotValue<T>>) {
        val delegate = object : FlowCollector<T> {
            override suspend fun emit(value: T) {
                // Each collect call makes fresh wrappers, so separate collectors never share a
                // taken flag.
                collector.emit(OneShotValue(value))
            }
        }
        upstream.collect(delegate)
    }
}
