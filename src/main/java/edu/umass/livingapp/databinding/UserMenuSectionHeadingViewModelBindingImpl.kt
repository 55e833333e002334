/*
 * Puts the heading in the root TextView in its section's text colour each time a view model is
 * set, and hides the view while the heading is null.
 */
package edu.umass.livingapp.databinding

import android.view.View
import android.widget.TextView
import app.usermenu.SectionHeadingViewModel

/** Shows a user menu section's heading. */
class UserMenuSectionHeadingViewModelBindingImpl(root: View) :
    ViewModelDataBinding<SectionHeadingViewModel>(root, SectionHeadingViewModel::class.java) {

    override fun bind(viewModel: SectionHeadingViewModel) = showText(root as TextView, viewModel.heading, viewModel.section.textColor)
}
