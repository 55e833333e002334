/*
 * Binds a user menu link on each set view model. The divider shows only for the first link in a
 * section, the icon gets its content description and image, and the title and description take the
 * section's link and text colours. A tap calls the current view model's onClick.
 */
package edu.umass.livingapp.databinding

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import app.usermenu.UserMenuLinkViewModel
import edu.umass.livingapp.R

/**
 * Shows a user menu link: its icon, title and description, with a divider above the first link
 * of a section without heading; a tap goes to the link's onClick.
 */
class UserMenuSectionLinkViewModelBindingImpl(root: View) :
    ViewModelDataBinding<UserMenuLinkViewModel>(root, UserMenuLinkViewModel::class.java) {

    init {
        root.setOnClickListener { viewModel?.onClick?.invoke() }
    }

    override fun bind(viewModel: UserMenuLinkViewModel) {
        find<View>(R.id.menu_link_divider).isVisible = viewModel.isFirstInSection
        find<ImageView>(R.id.menu_link_icon).contentDescription = viewModel.iconName
        // A null url hides the icon.
        showImage(find(R.id.menu_link_icon), viewModel.url)
        showText(find(R.id.menu_link_title), viewModel.title, viewModel.section.linkColor)
        showText(find(R.id.menu_link_description), viewModel.description, viewModel.section.textColor)
    }
}
