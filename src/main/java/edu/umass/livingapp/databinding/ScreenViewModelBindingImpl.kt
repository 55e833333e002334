/*
 * Wires the screen's DrawerLayout to its view model. Follows fill the content, toolbar, bottom
 * navigation and drawer slots, lock the drawer shut while there is no menu, and open or close it
 * from the menu's menuOpen. A drawer listener writes the drawer's state back into menuOpen, so a
 * swipe and the LiveData stay in step.
 */
package edu.umass.livingapp.databinding

import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import edu.umass.livingapp.R

/**
 * Shows the screen's slots, each through its view model's own layout: the content, the toolbar,
 * the bottom navigation, and the navigation menu in the drawer. The drawer opens and closes as
 * the menu's menuOpen says, and reports a swipe back to it.
 */
class ScreenViewModelBindingImpl(root: View) : ScreenViewModelBinding(root) {
    private val drawer = root as DrawerLayout
    private val menu = find<ViewGroup>(R.id.navigation_menu_slot)

    init {
        follow({ it.content }) { show(find(R.id.content_slot), it) }
        follow({ it.toolbar }) { show(find(R.id.toolbar_slot), it) }
        follow({ it.bottomNavigation }) { show(find(R.id.bottom_navigation_slot), it) }
        follow({ it.navigationMenu }) {
            show(menu, it)
            drawer.setDrawerLockMode(if (it == null) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
        }
        // The source reads through navigationMenu's current value, so a new menu's menuOpen is
        // picked up on the pass after navigationMenu changes.
        follow({ it.navigationMenu.value?.menuOpen }) { open ->
            if (open == true) drawer.openDrawer(menu) else drawer.closeDrawer(menu)
        }
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) = setMenuOpen(true)
            override fun onDrawerClosed(drawerView: View) = setMenuOpen(false)
        })
    }

    private fun setMenuOpen(open: Boolean) {
        // Writing only on change stops a loop: openDrawer fires onDrawerOpened, which finds
        // menuOpen already true and writes nothing.
        viewModel?.navigationMenu?.value?.menuOpen?.takeIf { it.value != open }?.value = open
    }
}
