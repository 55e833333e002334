package app.dependencies

import app.content.ContentRequest
import app.presentation.ContentPresenter

private class ContentShowFunction2(private val owner: ContentPresenter) {
    /**
     * Adapter that passes presenter.show around as a plain function.
     */
    operator fun invoke(contentRequest: ContentRequest) {
        owner.show(contentRequest)
    }
}
