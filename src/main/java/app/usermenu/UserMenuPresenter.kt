package app.usermenu

import activity.HostActivity
import app.api.sequencer.MenuLink
import app.theme.MenuTheme
import app.resources.ResourceProvider
import renvitro.RenviTro
import kotlinx.coroutines.CoroutineScope

/**
 * fetchUserMenu must return the activity holding the anchor view used as the popup's anchor.
 */
class UserMenuPresenter(
    val coroutineScope: CoroutineScope,
    val resourceProvider: ResourceProvider,
    val fetchUserMenu: suspend () -> HostActivity,
    val onLinkClick: (MenuLink) -> Unit,
    val userInfoProvider: () -> MenuTheme?,
    val onMenuItemSelected: (RenviTro) -> Unit,
)
