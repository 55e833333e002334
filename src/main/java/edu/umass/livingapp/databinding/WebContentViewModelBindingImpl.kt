/*
 * Fills the web view slot and the browser control slot from a page's view model each time one is
 * set; the control slot shows only while openInNativeBrowser is true.
 */
package edu.umass.livingapp.databinding

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.content.viewmodel.WebContentViewModel
import edu.umass.livingapp.R

/** Shows a page: its web view, and below it the browser controls when the page opens in the in-app browser. */
class WebContentViewModelBindingImpl(root: View) : ViewModelDataBinding<WebContentViewModel>(root, WebContentViewModel::class.java) {

    override fun bind(viewModel: WebContentViewModel) {
        show(find(R.id.web_view_slot), viewModel.webViewViewModel)
        val controls = find<ViewGroup>(R.id.browser_control_slot)
        show(controls, viewModel.browserControl)
        // The controls are inflated into the slot even while it is hidden.
        controls.isVisible = viewModel.openInNativeBrowser
    }
}
