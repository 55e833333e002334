/*
 * Shows a non-cancelable not-connected dialog for as long as the network status is not Online.
 * show builds the dialog from the current activity and then collects networkStatus through
 * takeWhile. Each non-Online value calls show on the dialog, and the first Online value ends
 * collection, after which the dialog is dismissed. The dialog field must be assigned before
 * collection starts, because the collector reads it.
 */
package app.dependencies

import android.app.AlertDialog
import edu.umass.livingapp.R.string
import app.network.NetworkStatus
import app.ui.ActivityDialogListener
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.takeWhile

internal class InternetConnectionDialog(private val dependencies: EntryPointDependenciesImpl) {
    private lateinit var dialog: AlertDialog
    private val showDialog = DialogShowCollector()

    suspend fun show() {
        val activity = dependencies.activityLifecycleMonitor.getActivity()
        dialog =
            AlertDialog.Builder(activity).setTitle(string.error_not_connected).setCancelable(false)
                .setMessage(string.error_not_connected_detail)
                .setPositiveButton(
                    string.common_settings,
                    ActivityDialogListener(activity, 1)
                ).setNegativeButton(
                    android.R.string.cancel,
                    ActivityDialogListener(activity, 0)
                ).create()
        val filter = ConnectionStatusFilter()
        // Keeps the dialog up until the connection comes back
        val flow = dependencies.networkStatus.takeWhile(filter)
        // This call suspends until an Online status arrives. If networkStatus completes before
        // then, the dismiss below still runs.
        flow.collect(showDialog)
        dialog.dismiss()
    }

    private inner class DialogShowCollector : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            dialog.show()
        }
    }

    private class ConnectionStatusFilter : suspend (Any?) -> Boolean {
        override suspend fun invoke(value: Any?): Boolean {
            return value !is NetworkStatus.Online
        }
    }
}
