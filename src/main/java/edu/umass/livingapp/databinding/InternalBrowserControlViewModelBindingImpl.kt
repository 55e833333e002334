/*
 * Connects the browser controls to their view model. Four buttons are found once at construction,
 * and each emits its fixed command when tapped. Follows enable back and forward, show the loading
 * bar and apply the page's colours.
 */
package edu.umass.livingapp.databinding

import android.view.View
import android.widget.Button
import androidx.core.view.isVisible
import app.content.viewmodel.InternalBrowserControlViewModel
import app.content.viewmodel.InternalBrowserControlViewModel.Command
import edu.umass.livingapp.R

/**
 * Shows the in-app browser's controls in the site's colours: back and forward while the page
 * can go there, and a progress bar while it loads. Each button sends its command.
 */
class InternalBrowserControlViewModelBindingImpl(root: View) :
    ViewModelDataBinding<InternalBrowserControlViewModel>(root, InternalBrowserControlViewModel::class.java) {
    /**
     * tryEmit doesn't suspend the click handler, so whether a tap's command gets through depends
     * on the flow's buffer and collectors.
     */
    private val buttons = mapOf(
        Command.GO_BACK to R.id.browser_back,
        Command.GO_FORWARD to R.id.browser_forward,
        Command.OPEN_IN_EXTERNAL_BROWSER to R.id.browser_open,
        Command.REFRESH to R.id.browser_refresh,
    ).mapValues { (command, id) ->
        find<Button>(id).apply { setOnClickListener { viewModel?.commandFlow?.tryEmit(command) } }
    }

    init {
        // A null value counts as false, so the button stays disabled until the LiveData says
        // otherwise.
        follow({ it.canGoBack }) { buttons.getValue(Command.GO_BACK).isEnabled = it == true }
        follow({ it.canGoForward }) { buttons.getValue(Command.GO_FORWARD).isEnabled = it == true }
        follow({ it.isLoading }) { find<View>(R.id.browser_loading).isVisible = it == true }
        // A null style leaves the current colours in place.
        follow({ it.pageState }) { style ->
            style ?: return@follow
            root.setBackgroundColor(style.backgroundColor)
            buttons.values.forEach { it.setTextColor(style.tintColor) }
        }
    }
}
