/*
 * Turns a themed menu footer into bindable values: HTML text parsed in compact mode into styled
 * text, and one color picked by whether a link exists.
 */
package app.content.viewmodel

import android.text.Html
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R
import renvitro.RenviTro

class NavigationMenuFooterViewModel(
    menuFooter: ThemedMenuFooter,
    val onClick: (RenviTro) -> Unit,
) : BaseViewModel(R.layout.navigation_menu_footer_view_model) {

    val footer = menuFooter.menuFooter
    val theme = menuFooter.theme

    val text = footer.text?.let {
        Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT)
    }

    val hasLink = footer.link != null

    val color = if (hasLink) theme.linkColor else theme.textColor

}
