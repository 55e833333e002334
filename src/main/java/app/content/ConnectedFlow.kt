/*
 * Adapts a NetworkStatus flow into a Boolean flow: each collection subscribes to the source and
 * maps every status through ConnectivityStateCollector.
 */
package app.content

import app.network.NetworkStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectedFlow(
    private val source: Flow<NetworkStatus>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            ConnectivityStateCollector(
                collector
            )
        )
    }

}
