/*
 * Presents a menu search input as a section heading, using its placeholder as the title or an
 * empty string when there is none.
 */
package app.content.viewmodel

import app.api.sequencer.MenuSearchInput
import app.theme.ThemeColors
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R
import renvitro.RenviTro

class NavigationMenuSectionHeadingViewModel(
    val searchInput: MenuSearchInput,
    val theme: ThemeColors,
    val onClick: (RenviTro) -> Unit,
) : BaseViewModel(R.layout.navigation_menu_section_heading_view_model) {

    val title = searchInput.placeholder ?: ""

}
