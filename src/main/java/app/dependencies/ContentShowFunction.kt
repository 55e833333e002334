package app.dependencies

import app.content.ContentRequest
import app.presentation.ContentPresenter

private class ContentShowFunction(private val owner: ContentPresenter) {
    /**
     * Wraps presenter.show so it can be passed as a function value.
     */
    operator fun invoke(request: ContentRequest) {
        owner.show(request)
    }
}
