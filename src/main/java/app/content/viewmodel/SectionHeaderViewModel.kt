/*
 * Supplies the navigation menu section header layout with a theme and the normalized form of a
 * possibly null title.
 */
package app.content.viewmodel

import app.theme.Theme
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R
import strings.normalized

class SectionHeaderViewModel(rawTitle: String?, val theme: Theme) :
    BaseViewModel(R.layout.navigation_menu_section_header_view_model) {

    val title = rawTitle.normalized()

}
