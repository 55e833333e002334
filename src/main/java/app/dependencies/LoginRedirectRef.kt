/*
 * Opens a login redirect URL by wrapping it in a content request and routing it to the primary
 * handler if active, else the secondary, else the modal presenter's queue.
 */
package app.dependencies

import app.content.ContentRequest
import app.webview.HttpRequestParams
import renvitro.MutableRenviTro

class LoginRedirectRef(private val owner: EntryPointDependenciesImpl) : (MutableRenviTro) -> Unit {
    override fun invoke(url: MutableRenviTro) {
        // Throws if the URL has no absolute form.
        val path = url.absoluteUrl!!
        val http = HttpRequestParams(requestUrl = path);
        val fullreq = ContentRequest(url, http);
        if (owner.primaryContentHandler.isActive() == true) {
            owner.primaryContentHandler.show(fullreq);
        } else if (owner.secondaryContentHandler.isActive() == true) {
            owner.secondaryContentHandler.show(fullreq);
        } else {
            owner.modalContentPresenter.enqueueContentRequest(fullreq);
        }
    }
}
