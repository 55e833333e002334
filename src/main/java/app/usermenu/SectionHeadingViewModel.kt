/*
 * Holds a section heading, passed through UiUtils.displayText, together with the menu theme for
 * its layout.
 */
package app.usermenu

import app.theme.MenuTheme
import app.ui.UiUtils
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R

class SectionHeadingViewModel (
    heading: String,
    val section: MenuTheme,
) : BaseViewModel(R.layout.user_menu_section_heading_view_model) {
    val heading = UiUtils.displayText(heading)
}
