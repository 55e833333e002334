/*
 * Opens a navigation menu link in the modal content presenter. The link's originalUrl becomes a
 * ContentRequest, which is queued on whatever presenter the owner holds when the link is opened.
 */
package app.dependencies

import app.content.ContentRequest
import renvitro.RenviTro

class NavigationMenuLinkOpener(private val owner: EntryPointDependenciesImpl) : (RenviTro) -> Unit {
    override fun invoke(url: RenviTro) {
        val path = url.originalUrl;
        // A URL without a path, or one the factory cannot map, is ignored.
        if (path != null) {
            val fullreq = ContentRequest.create(path);
            if (fullreq != null) {
                owner.modalContentPresenter.enqueueContentRequest(fullreq)
            }
        }
    }
}
