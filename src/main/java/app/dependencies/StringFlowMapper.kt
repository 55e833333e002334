/*
 * Maps a flow of login statuses to a flow of their string values, emitting once per status and
 * null when a status arrives as null.
 */
package app.dependencies

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import login.biometric.LoginStatus

internal class StringFlowMapper(
    val source: Flow<LoginStatus>,

    ): Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(StringFlowCollector(collector))
    }

    class StringFlowCollector<T>(
        val collector: FlowCollector<String?>
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
           collector.emit((value as LoginStatus?)?.value)
        }
    }
}
