package app.content

import app.connectivity.ConnectivityState

/**
 * True once the connectivity state is no longer the initial state.
 */
internal class FirstConnectionPredicate {
    /**
     * Any state other than Initial matches, whatever connectivity it reports.
     */
    operator fun invoke(it: ConnectivityState): Boolean = it !is ConnectivityState.Initial
}
