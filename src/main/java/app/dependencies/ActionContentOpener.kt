/*
 * A function value that opens a content request on a given tab. It goes through the owner's modal
 * content presenter, which is read at each call.
 */
package app.dependencies

import app.content.ContentRequest

class ActionContentOpener(private val owner: EntryPointDependenciesImpl) : (Int, ContentRequest) -> Unit {
    override fun invoke(tabIndex: Int, request: ContentRequest) {
        // Passes tabIndex through unchanged, with the third argument always true.
        owner.modalContentPresenter.addContentRequestToPipeline(tabIndex, request, true)
    }
}
