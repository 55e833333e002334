package app.usermenu

import activity.HostActivity
import app.api.sequencer.MenuLink
import app.theme.MenuTheme
import app.resources.ResourceProvider
import renvitro.RenviTro
import kotlinx.coroutines.CoroutineScope

/**
 * activityProvider must return the activity holding the anchor view used as the popup's anchor.
 */
class UserMenuPresenter(
    val coroutineScope: CoroutineScope,
    val resourceProvider: ResourceProvider,
    val activityProvider: suspend () -> HostActivity,
    val onLinkClick: (MenuLink) -> Unit,
    val menuThemeProvider: () -> MenuTheme?,
    val onMenuItemSelected: (RenviTro) -> Unit,
)
