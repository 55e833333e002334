/*
 * Colours the user menu from its user section and fills its title and menu_items each time a view
 * model is set; views of unchanged item view models are kept.
 */
package edu.umass.livingapp.databinding

import android.view.View
import app.usermenu.UserMenuViewModel
import edu.umass.livingapp.R

/** Shows the user menu: its title and its items, each through its own layout, in the menu's colours. */
class UserMenuViewModelBindingImpl(root: View) : ViewModelDataBinding<UserMenuViewModel>(root, UserMenuViewModel::class.java) {

    override fun bind(viewModel: UserMenuViewModel) {
        root.setBackgroundColor(viewModel.userSection.backgroundColor)
        showText(find(R.id.menu_title), viewModel.title, viewModel.userSection.textColor)
        showAll(find(R.id.menu_items), viewModel.items)
    }
}
