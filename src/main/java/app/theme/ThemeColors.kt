/*
 * Bundles the three menu colours and, through fromContext, reads them from the app's colour
 * resources via a ResourceProvider. MenuTheme and Theme are other names for this same type, so one
 * value serves the user menu and the section headers alike.
 */
package app.theme

import app.resources.ResourceProvider
import edu.umass.livingapp.R

/** The colours of a menu: its background, its links and its plain text. */
data class ThemeColors(val backgroundColor: Int, val linkColor: Int, val textColor: Int) {
    companion object {
        /** The menu colours of the app's own resources. */
        fun fromContext(resources: ResourceProvider) = ThemeColors(
            resources.getColor(R.color.menu_background),
            resources.getColor(R.color.menu_link),
            resources.getColor(R.color.menu_text),
        )
    }
}

/** The menu colours, as the user menu names them. */
typealias MenuTheme = ThemeColors

/** The menu colours, as the section headers name them. */
typealias Theme = ThemeColors
