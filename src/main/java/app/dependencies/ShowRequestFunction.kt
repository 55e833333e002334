/*
 * Wraps ContentPresenter.show as a function value bound to one presenter; a receiver of another
 * type fails the cast.
 */
package app.dependencies

import app.content.ContentRequest
import app.presenter.ContentPresenter
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowRequestFunction(receiver: Any?): FunctionReferenceImpl(
    1,
    receiver,
    ContentPresenter::class.java,
    "show",
    "show(Lmodolabs/tordelor/content/ContentRequest;)V",
    0
), Function1<ContentRequest, Any?> {
    override fun invoke(request: ContentRequest) {
        (receiver as ContentPresenter).show(request)
    }
}
