package app.content.viewmodel

import app.content.stack.ContentStack
import content.pipeline.ContentRequestDependencies

class NavigationParentChangeHandler(
    private val requestDeps: ContentRequestDependencies
): (String) -> Unit {
    // Moves the current content request under the new navigation parent, if there is one
    override fun invoke(newNavigationParent: String) {
        // With no update state or no current request, the change is dropped, not kept for later.
        requestDeps.contentStack.updateState.value?.let { update ->
            update.currentContentRequest?.let {
                requestDeps.contentStack.applyAction(ContentStack.StackAction.UpdateNavigationParent(it, newNavigationParent))
            }
        }
    }
}
