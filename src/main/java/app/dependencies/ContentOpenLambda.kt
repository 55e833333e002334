package app.dependencies

import app.content.ContentRequest

/**
 * Always shows in the primary handler, without checking whether it is active.
 */
class ContentOpenLambda(private val owner: EntryPointDependenciesImpl) : (ContentRequest) -> Unit {
    override fun invoke(p1: ContentRequest) {
        owner.primaryContentHandler.show(p1)
    }
}
