/*
 * Turns a menus answer into a title, an optional label and one flat list of links, in section
 * order.
 */
package menudata

import app.api.sequencer.MenuLink
import app.api.sequencer.NavigationMenuApiResponse

/** A menu of the menus answer as the native plugin screens show it: its title and its links, section after section. */
class MenuData(menu: NavigationMenuApiResponse) {
    val title: String = menu.title

    /** What the menu's toolbar item says: its title, or null when it has none. */
    val label: String? = title.ifEmpty { null }

    val links: List<MenuLink> = menu.menuSections.flatMap { it.links }
}
