/*
 * Exposes connectivity state to the connectivity snackbar layout and holds its offline message
 * text. isConnected emits nothing until the network status flow produces a value accepted by
 * FirstConnectionPredicate. After that it mirrors every status as a Boolean through ConnectedFlow.
 */
package app.content

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R
import app.network.NetworkStatus
import app.resources.ResourceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

class ConnectivityMessageViewModel(
    private val networkStatus: Flow<NetworkStatus>,
    resourceProvider: ResourceProvider,
    private val scope: CoroutineScope
) : BaseViewModel(R.layout.connectivity_snackbar) {

    /**
     * Connectivity status.
     */
    val isConnected = liveData {
        // first stops collecting once the predicate matches, so the emitSource below opens a
        // separate, fresh collection of networkStatus.
        networkStatus.first(FirstConnectionPredicate())
        emitSource(ConnectedFlow(networkStatus).asLiveData())
    }

    /**
     * Offline message.
     */
    val offlineMessage = resourceProvider.getString(R.string.showing_offline_content)

    // Private
    internal val retryChannel = MutableSharedFlow<Unit>()
    private val offline = MutableLiveData<Boolean>(false)
}
