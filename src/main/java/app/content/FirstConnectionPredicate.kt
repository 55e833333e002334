package app.content

import app.network.NetworkStatus as ConnectivityState

/**
 * True once the connectivity state is no longer the initial state.
 */
internal class FirstConnectionPredicate : suspend (ConnectivityState) -> Boolean {
    /**
     * Any state other than Initial matches, whatever connectivity it reports.
     */
    override suspend operator fun invoke(it: ConnectivityState): Boolean = it !is ConnectivityState.Initial
}
