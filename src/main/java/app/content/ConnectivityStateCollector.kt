/*
 * Forwards false downstream for an Offline status and true for every other status.
 */
package app.content

import app.network.NetworkStatus
import kotlinx.coroutines.flow.FlowCollector

class ConnectivityStateCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<NetworkStatus> {
    override suspend fun emit(value: NetworkStatus) {
        collector.emit(value !is NetworkStatus.Offline)
    }
}
