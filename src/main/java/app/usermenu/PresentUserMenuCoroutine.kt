/*
 * Shows the user menu as a focusable drop-down popup below the activity's anchor view. It first
 * resolves the activity, sizes the window and picks a theme. It then builds an optional footer
 * view model. On the main dispatcher it builds the menu view model, inflates it and shows the
 * popup. The footer's item callback and the menu's close action both dismiss this same window.
 */
package app.usermenu

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.api.sequencer.MenuFooter
import app.api.sequencer.UserMenuApiResponse
import app.content.viewmodel.FooterTheme
import app.content.viewmodel.NavigationMenuFooterViewModel
import app.content.viewmodel.ThemedMenuFooter
import app.theme.MenuTheme
import app.ui.UiUtils
import app.ui.ViewModelInflater
import edu.umass.livingapp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun presentUserMenu(
    presenter: UserMenuPresenter,
    footer: MenuFooter?,
    response: UserMenuApiResponse,
) {
    val activity = presenter.activityProvider()

    val anchor = activity.findViewById<View>(R.id.anchor)
    // With no anchor view there is nothing to attach the popup to, so no window is shown.
    if (anchor == null) return

    val window = PopupWindow()
    val width = presenter.resourceProvider.getDimension(R.dimen.user_menu_width).toInt()
    window.width = width
    window.height = ViewGroup.LayoutParams.WRAP_CONTENT
    window.isFocusable = true

    // The presenter's theme is used first, and the resources supply one only when that returns
    // null.
    val theme = presenter
        .menuThemeProvider
        .invoke()
        ?: MenuTheme.fromContext(presenter.resourceProvider)

    val footerViewModel = footer?.let {
        val footerTheme = FooterTheme(theme.backgroundColor, theme.linkColor, theme.textColor)
        NavigationMenuFooterViewModel(ThemedMenuFooter(footer, footerTheme)) {
            presenter.onMenuItemSelected(it)
            window.dismiss()
        }
    }

    withContext(Dispatchers.Main) {
        val isModal = UiUtils.shouldShowClose(activity)
        val viewModel = UserMenuViewModel(
            presenter.resourceProvider,
            response,
            theme,
            isModal,
            presenter.onLinkClick,
            { window.dismiss() },
            footerViewModel,
        )
        val popupView = ViewModelInflater.inflate(activity, viewModel.layoutId, viewModel, null, null)
        window.contentView = popupView
        window.showAsDropDown(anchor)
    }
}
