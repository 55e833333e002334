/*
 * The producer body for a channel flow of network status. It sends Online or Offline based on the
 * current active network, then follows the default network's callbacks until the channel closes.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** Sends the device's network status: the status now, then each change that the system reports. */
class NetworkStatusProducer(private val context: Context) : suspend (ProducerScope<NetworkStatus>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<NetworkStatus>) {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // trySend is needed because the callbacks arrive on a system thread and cannot
                // suspend.
                scope.trySend(NetworkStatus.Online)
            }

            override fun onLost(network: Network) {
                scope.trySend(NetworkStatus.Offline)
            }
        }
        // Sent before the callback is registered, so the current status is always the first value.
        scope.send(if (manager.activeNetwork != null) NetworkStatus.Online else NetworkStatus.Offline)
        manager.registerDefaultNetworkCallback(callback)
        // Keeps the producer alive until the collector cancels, and then unregisters the callback.
        scope.awaitClose { manager.unregisterNetworkCallback(callback) }
    }
}
