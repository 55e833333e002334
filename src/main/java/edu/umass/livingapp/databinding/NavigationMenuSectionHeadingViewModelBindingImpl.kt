/*
 * Turns the root EditText into the menu's search box. Binding sets its hint and text colour. An
 * editor action builds the search URL from the current view model and the typed text, then passes
 * the resulting RenviTro to onClick.
 */
package edu.umass.livingapp.databinding

import android.net.Uri
import android.view.View
import android.widget.EditText
import app.content.viewmodel.NavigationMenuSectionHeadingViewModel
import renvitro.RenviTroCreator

/**
 * Shows the navigation menu's search input, with its placeholder; the search key opens the
 * search's action URL with the text under the input's name.
 */
class NavigationMenuSectionHeadingViewModelBindingImpl(root: View) :
    ViewModelDataBinding<NavigationMenuSectionHeadingViewModel>(root, NavigationMenuSectionHeadingViewModel::class.java) {
    private val input = root as EditText

    init {
        // Any editor action runs the search, whatever its id; the result tells the view whether
        // the action was handled.
        input.setOnEditorActionListener { _, _, _ -> search() }
    }

    private fun search(): Boolean {
        val viewModel = viewModel ?: return false
        // Without a view model or an action URL, the action is left unhandled.
        val url = Uri.parse(viewModel.searchInput.actionUrl ?: return false).buildUpon()
        // Example: actionUrl /search, name q and text gym give /search?q=gym; with no name, the
        // action URL goes out unchanged.
        viewModel.searchInput.name?.let { url.appendQueryParameter(it, input.text.toString()) }
        viewModel.onClick(RenviTroCreator.create(url.build().toString()) ?: return false)
        return true
    }

    override fun bind(viewModel: NavigationMenuSectionHeadingViewModel) {
        input.hint = viewModel.title
        input.setTextColor(viewModel.theme.textColor)
    }
}
