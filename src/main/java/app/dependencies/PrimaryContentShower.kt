/*
 * The presenter is fixed at construction, and every request goes straight to its show.
 */
package app.dependencies

import app.content.ContentRequest
import app.presenter.ContentPresenter

class PrimaryContentShower(private val owner: ContentPresenter) : (ContentRequest) -> Unit {
    /**
     * Wraps presenter.show so it can be passed as a function value.
     */
    override fun invoke(request: ContentRequest) {
        owner.show(request)
    }
}
