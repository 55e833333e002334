/*
 * Wraps a menu link for display and copies its title, icon and subtitle; url converts linkUrl into
 * a RenviTro only when url.value is first read, giving null for a missing linkUrl.
 */
package app.content.viewmodel

import app.api.sequencer.MenuLink
import app.theme.ThemeColors
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R
import renvitro.RenviTro
import renvitro.RenviTroCreator

class NavigationMenuLinkViewModel(
    val link: MenuLink,
    val theme: ThemeColors,
    val onClick: (RenviTro) -> Unit,
) : BaseViewModel(R.layout.navigation_menu_link_view_model) {

    val url = lazy {
        link.linkUrl?.let {
            RenviTroCreator.create(it)
        }
    }
    val label = link.title
    val iconUrl = link.iconUrl
    val description  = link.subtitle

}
