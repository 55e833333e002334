/*
 * Follows a navigation menu's items and theme colours: the items fill menu_items, each through its
 * own layout, and a non-null theme sets the root background.
 */
package edu.umass.livingapp.databinding

import android.view.View
import app.content.viewmodel.NavigationMenuViewModel
import edu.umass.livingapp.R

/** Shows the navigation menu's items, each through its own layout, on the site theme's background. */
class NavigationMenuViewModelBindingImpl(root: View) :
    ViewModelDataBinding<NavigationMenuViewModel>(root, NavigationMenuViewModel::class.java) {

    init {
        follow({ it.menuItems }) { showAll(find(R.id.menu_items), it.orEmpty()) }
        follow({ it.themeColors }) { theme -> theme?.let { root.setBackgroundColor(it.backgroundColor) } }
    }
}
