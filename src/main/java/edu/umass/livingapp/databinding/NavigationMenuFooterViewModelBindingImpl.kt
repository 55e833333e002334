/*
 * Sets a footer's text, colours and clickability on each bound view model; a tap turns the
 * footer's link into a RenviTro and passes it to onClick, and a null result does nothing.
 */
package edu.umass.livingapp.databinding

import android.view.View
import android.widget.TextView
import app.content.viewmodel.NavigationMenuFooterViewModel
import renvitro.RenviTroCreator

/** Shows a menu's footer text in its colours; a tap on a footer with a link opens it. */
class NavigationMenuFooterViewModelBindingImpl(root: View) :
    ViewModelDataBinding<NavigationMenuFooterViewModel>(root, NavigationMenuFooterViewModel::class.java) {

    init {
        root.setOnClickListener { viewModel?.run { footer.link?.let(RenviTroCreator::create)?.let(onClick) } }
    }

    override fun bind(viewModel: NavigationMenuFooterViewModel) {
        showText(root as TextView, viewModel.text, viewModel.color)
        root.setBackgroundColor(viewModel.theme.backgroundColor)
        // This runs after the init block's setOnClickListener, which makes the view clickable, so
        // a footer without a link ends up not clickable.
        root.isClickable = viewModel.hasLink
    }
}
