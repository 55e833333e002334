/*
 * Adds a ContentRequest to the modal content presenter's pipeline, always with the fixed arguments
 * 0 and false.
 */
package app.dependencies

import app.content.ContentRequest

private class ContentRequestSender(private val owner: EntryPointDependenciesImpl) {
    operator fun invoke(contentRequest: ContentRequest) {
        owner.modalContentPresenter.addContentRequestToPipeline(0, contentRequest, false)
    }
}
