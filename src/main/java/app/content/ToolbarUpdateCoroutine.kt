/*
 * Sets the toolbar's action and visibility from the content stack size: with more than one entry
 * it shows a home action backed by the stack's matches, otherwise no action.
 */
package app.content

import app.content.stack.ContentStack
import app.toolbar.NoAction
import app.toolbar.ShowHomeAction
import app.toolbar.ToolbarViewModel

class ToolbarUpdateCoroutine(
    private val toolbar: ToolbarViewModel,
    private val contentStack: ContentStack,
) {
    suspend operator fun invoke()
    {
        toolbar.action.setValue(if (contentStack.sizeState.value > 1) {
            ShowHomeAction {
                contentStack.matches
            }
        } else {
            NoAction.instance
        })
        // Visible only with exactly one entry, so an empty stack hides it too.
        toolbar.visible.setValue(contentStack.sizeState.value == 1)
    }
}
