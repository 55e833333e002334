/*
 * Opens each content request by showing it in the owner's primary content handler.
 */
package app.dependencies

import app.content.ContentRequest

class ContentOpenLambda(private val owner: EntryPointDependenciesImpl) : (ContentRequest) -> Unit {
    override fun invoke(request: ContentRequest) {
        owner.primaryContentHandler.show(request)
    }
}
