/*
 * Binds a menu link's icon, label and description in the view model's theme colours each time one
 * is set; a tap passes the url LiveData's current value to onClick, and does nothing while that
 * value is null.
 */
package edu.umass.livingapp.databinding

import android.view.View
import app.content.viewmodel.NavigationMenuLinkViewModel
import edu.umass.livingapp.R

/** Shows a navigation menu link: its icon, label and description; a tap opens its URL. */
class NavigationMenuLinkViewModelBindingImpl(root: View) :
    ViewModelDataBinding<NavigationMenuLinkViewModel>(root, NavigationMenuLinkViewModel::class.java) {

    init {
        root.setOnClickListener { viewModel?.run { url.value?.let(onClick) } }
    }

    override fun bind(viewModel: NavigationMenuLinkViewModel) {
        showImage(find(R.id.menu_link_icon), viewModel.iconUrl)
        showText(find(R.id.menu_link_title), viewModel.label, viewModel.theme.linkColor)
        showText(find(R.id.menu_link_description), viewModel.description, viewModel.theme.textColor)
    }
}
