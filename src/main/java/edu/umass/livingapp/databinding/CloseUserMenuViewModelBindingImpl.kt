/*
 * Puts the close row's title in the root TextView for each bound view model; the click listener,
 * set once, calls the current view model's onClick, or does nothing while none is set.
 */
package edu.umass.livingapp.databinding

import android.view.View
import android.widget.TextView
import app.usermenu.CloseMenuViewModel

/** Shows the user menu's close row; a tap closes the menu. */
class CloseUserMenuViewModelBindingImpl(root: View) : ViewModelDataBinding<CloseMenuViewModel>(root, CloseMenuViewModel::class.java) {

    init {
        root.setOnClickListener { viewModel?.onClick?.invoke() }
    }

    override fun bind(viewModel: CloseMenuViewModel) = showText(root as TextView, viewModel.title)
}
