/*
 * Presents one menu link row with its title, subtitle, icon description, theme and click handler.
 */
package app.usermenu

import app.api.sequencer.MenuLink
import app.theme.MenuTheme
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R
import renvitro.RenviTroCreator

class UserMenuLinkViewModel (
    menuLink: MenuLink,
    val section: MenuTheme,
    val isFirstInSection: Boolean,
    val onClick: () -> Unit,
) : BaseViewModel(R.layout.user_menu_section_link_view_model) {
    val title = menuLink.title
    val description = menuLink.subtitle
    /**
     * This is null if the icon URL is missing, if creating a RenviTro from it gives null, or if
     * that has no encoded path.
     */
    val url: String?
            = menuLink.iconUrl?.let { RenviTroCreator.create(it)?.encodedPath }
    val iconName = menuLink.iconImageDescription
}
