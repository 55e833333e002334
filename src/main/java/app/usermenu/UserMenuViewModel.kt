/*
 * Flattens the user menu response into one ordered list of row view models. Each section adds an
 * optional heading and then its links. After all sections come an optional close row and an
 * optional trailing item.
 */
package app.usermenu

import app.api.sequencer.MenuLink
import app.api.sequencer.UserMenuApiResponse
import app.resources.ResourceProvider
import app.theme.MenuTheme
import app.ui.UiUtils
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R

class UserMenuViewModel  (
    val resourceProvider: ResourceProvider,
    val userMenu: UserMenuApiResponse,
    val userSection: MenuTheme,
    val showClose: Boolean,
    val onClickLink: (MenuLink) -> Unit,
    val onClose: () -> Unit,
    val trailingItem: BaseViewModel?,
) : BaseViewModel(R.layout.user_menu_view_model) {

    val title = userMenu.title
    val items = userMenu
        .menuSections
        .flatMap { section ->
            val heading = UiUtils.displayText(section.heading)
            val headingViewModel = listOfNotNull(
                if (heading != null) SectionHeadingViewModel(heading, userSection) else null
            )
            val viewModels =
                section.links.mapIndexed { index, link ->
                    UserMenuLinkViewModel(
                        link,
                        userSection,
                        index == 0 && section.heading.isNullOrBlank(),
                        UserMenuLinkClickAction(this, link)
                    )
                }
            headingViewModel + viewModels
        }.run {
            val viewModels = if (showClose) {
                // The close row's label comes from the response, with the resource string used
                // only when the response has none.
                val title = userMenu.closeLabel ?: resourceProvider.getString(R.string.close_menu)
                this + CloseMenuViewModel(title, onClose)
            } else {
                this
            }
            viewModels + listOfNotNull(trailingItem)
        }
}
