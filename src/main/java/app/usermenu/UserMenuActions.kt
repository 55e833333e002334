/*
 * Turns a menu link into a content request and hands it to a callback. It also holds the selector
 * strings for sitegroup, site, settings, login and logout entries.
 */
package app.usermenu

import app.content.ContentRequest
import app.webview.HttpRequestParams
import renvitro.RenviTroCreator
import renvitro.RenviTroImpl
import app.api.sequencer.MenuLink

class UserMenuActions(
    val onSitegroupSelect: (ContentRequest) -> Unit,
    val onSiteSelect: (ContentRequest) -> Unit,
    val onSettingsSelect: (ContentRequest) -> Unit,
) {
    val sitegroupSelectors = setOf(
        "__tordelor_selector_sitegroup",
        "__tordelor_selector_site",
        "__tordelor_settings",
    )

    val loginSelectors = setOf(
        "_tordelor_login_login",
        "_tordelor_login_logout",
    )

    /**
     * onResolved runs only when the link has a URL, RenviTroCreator returns a URL, and that URL has
     * an encoded path.
     */
    fun resolveLink(link: MenuLink, onResolved: (ContentRequest) -> Unit) {
        val renviTro: RenviTroImpl?
        val url : String? = link.linkUrl
        if (url == null) {
            renviTro = null
        } else {
            renviTro = RenviTroCreator.create(url)
        }
        val request: ContentRequest?
        if (renviTro == null) {
            request = null
        } else {
            val encodedPath = renviTro.encodedPath
            if (encodedPath == null) {
                request = null
            } else {
                // The request carries the created RenviTro along with parameters built from its
                // encoded path.
                val requestParams = HttpRequestParams(encodedPath)
                request = ContentRequest(renviTro, requestParams)
            }
        }
        // onResolved is called at most once per call, synchronously on the caller's thread, and
        // never for a dropped link.
        if (request != null) {
            onResolved(request)
        }
    }
}
