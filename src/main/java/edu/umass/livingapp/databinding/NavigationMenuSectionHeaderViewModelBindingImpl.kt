/*
 * Puts the section title in the root TextView in the theme's text colour on each bound view model,
 * and hides the view while the title is null.
 */
package edu.umass.livingapp.databinding

import android.view.View
import android.widget.TextView
import app.content.viewmodel.SectionHeaderViewModel

/** Shows a navigation menu section's title. */
class NavigationMenuSectionHeaderViewModelBindingImpl(root: View) :
    ViewModelDataBinding<SectionHeaderViewModel>(root, SectionHeaderViewModel::class.java) {

    override fun bind(viewModel: SectionHeaderViewModel) = showText(root as TextView, viewModel.title, viewModel.theme.textColor)
}
