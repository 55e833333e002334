/*
 * Puts the offline message in the root TextView each time a view model is set, and hides the view
 * while the message is null.
 */
package edu.umass.livingapp.databinding

import android.view.View
import android.widget.TextView
import app.content.ConnectivityMessageViewModel

/** Shows the offline message of the connectivity snackbar. */
class ConnectivitySnackbarBindingImpl(root: View) :
    ViewModelDataBinding<ConnectivityMessageViewModel>(root, ConnectivityMessageViewModel::class.java) {

    override fun bind(viewModel: ConnectivityMessageViewModel) = showText(root as TextView, viewModel.offlineMessage)
}
