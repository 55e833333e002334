/*
 * A function value for plugins that opens content requests. It extends Lambda with an arity of
 * one, so it passes as a plain Function1.
 */
package app.dependencies

import app.content.ContentRequest
import kotlin.jvm.internal.Lambda

class PluginContentOpener(val owner: EntryPointDependenciesImpl): Function1<ContentRequest, Unit>, Lambda<Unit>(1) {
    override fun invoke(it: ContentRequest) {
        // Forwards each request to owner.modalContentPresenter, read at call time.
        owner.modalContentPresenter.enqueueContentRequest(it)
    }

}
