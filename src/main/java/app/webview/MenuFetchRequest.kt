/*
 * Reads one menu from SiteData at once, then posts its delivery to every observer on the
 * application's handler. Any type other than "user" selects the navigation menu.
 */
package app.webview

import sitedata.SiteData
import welbemex.tordelor.application.TordelorApplication

/**
 * Gets the "navigation" or the "user" menu as the graph's ApiSequencer last fetched it, with each
 * general state, and hands it to the screens that show the menus, on the main thread.
 */
class MenuFetchRequest(private val type: String) {
    fun fetch() {
        val user = type == "user"
        val menu = if (user) SiteData.getUserMenu() else SiteData.getNavigationMenu()
        TordelorApplication.instance.handle.post {
            // The observers are copied first, so an observer that unregisters during its callback
            // does not disturb the loop.
            SiteData.observers.toList().forEach { if (user) it.userMenuUpdate(menu) else it.navigationMenuUpdate(menu) }
        }
    }
}
