/*
 * A function value that hands each content request to the multi-content manager's
 * enqueueContentRequest.
 */
package app.dependencies

import app.content.ContentRequest
import app.content.MultiContentManager

class ModalContentShower(private val owner: MultiContentManager) : (ContentRequest) -> Unit {
    override fun invoke(request: ContentRequest) {
        // Inserts at the current index of the pipeline instead of appending to its end.
        owner.enqueueContentRequest(request)
    }
}
