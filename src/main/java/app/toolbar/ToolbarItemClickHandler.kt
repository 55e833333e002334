/*
 * A menu click listener that runs the item's action and returns true, so every click counts as
 * handled.
 */
package app.toolbar

import android.view.MenuItem

class ToolbarItemClickHandler(private val toolbarItem: ToolbarItem) : (MenuItem) -> Boolean {
    override fun invoke(menuItem: MenuItem): Boolean {
        toolbarItem.action()
        return true
    }
}
