/*
 * Passes each content request to the request intake's handle call and returns its result as is.
 */
package app.content.viewmodel

import app.content.ContentRequest
import content.pipeline.ContentRequestDependencies

class NavigatorAdapter(
    private val deps: ViewModelDependencies,
    private val requestDeps: ContentRequestDependencies
): (ContentRequest) -> Any? {
    override fun invoke(request: ContentRequest): Any? {
        return requestDeps.intake.handle(request)
    }
}
