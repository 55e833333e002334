/*
 * Describes web content shown in a web view with an internal browser control, and works out
 * whether its URL opens in the native browser instead.
 */
package app.content.viewmodel

import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R
import renvitro.RenviTro

class WebContentViewModel(
    val webViewViewModel: WebViewViewModel,
    val browserControl: InternalBrowserControlViewModel,
    val contentUrl: RenviTro
): BaseViewModel(R.layout.web_content_view_model) {

    /**
     * The native browser is used only for external URLs whose _renvitro_nativebrowser parameter is
     * not internal_page.
     */
    val openInNativeBrowser = contentUrl.isExternal && contentUrl.getParameter("_renvitro_nativebrowser") != "internal_page"

    /**
     * Equality uses only the web view model and the content URL, so two instances that differ only
     * in their browser control compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebContentViewModel

        if (webViewViewModel != other.webViewViewModel) return false
        if (contentUrl != other.contentUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same two fields as equals with the multiplier 31, which keeps hashes
        // consistent with equality.
        var result = webViewViewModel.hashCode()
        result = 31 * result + contentUrl.hashCode()
        return result
    }
}
