package app.usermenu

import app.api.sequencer.NavigationMenuApiResponse
import app.api.sequencer.UserMenuApiResponse
import kotlinx.coroutines.launch

class PresentUserMenuTask(
    val menu: NavigationMenuApiResponse?,
    val presenter: UserMenuPresenter,
    val response: UserMenuApiResponse
) : () -> Unit {

    /**
     * Returns right after launching, so the menu appears later on the presenter's scope.
     */
    override fun invoke() {
        // The footer is only shown when the navigation menu has no sections.
        val footer = menu?.menuFooter?.takeIf { menu.menuSections.isEmpty() }
        presenter.coroutineScope.launch {
            presentUserMenu(presenter, footer, response)
        }
    }
}
