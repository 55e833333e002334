package app.dependencies

import app.content.ContentRequest

class ActionContentOpener(private val owner: EntryPointDependenciesImpl) : (Int, ContentRequest) -> Unit {
    override fun invoke(p1: Int, p2: ContentRequest) {
        val tabIndex = p1;
        val fullreq = p2;
        // Passes p1 through unchanged, with the third argument always true.
        owner.modalContentPresenter.addContentRequestToPipeline(tabIndex, fullreq, true)
    }
}
