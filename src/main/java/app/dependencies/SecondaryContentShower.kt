/*
 * The presenter is fixed at construction, and each request is passed unchanged to its show.
 */
package app.dependencies

import app.content.ContentRequest
import app.presenter.ContentPresenter

class SecondaryContentShower(private val owner: ContentPresenter) : (ContentRequest) -> Unit {
    /**
     * Adapter that passes presenter.show around as a plain function.
     */
    override fun invoke(contentRequest: ContentRequest) {
        owner.show(contentRequest)
    }
}
