package app.content

import app.content.stack.ContentStack
import app.toolbar.NoAction
import app.toolbar.ShowHomeAction
import app.toolbar.ToolbarViewModel

class ToolbarUpdateCoroutine(
    private val state: ToolbarViewModel,
    private val toolbarState: ContentStack,
) {
    suspend operator fun invoke()
    {
        // More than one entry shows the home action; the toolbar is visible only at exactly one
        // entry, so an empty stack hides it.
        state.action.setValue(if (toolbarState.sizeState.value > 1) {
            ShowHomeAction {
                toolbarState.matches
            }
        } else {
            NoAction.instance
        })
        state.visible.setValue(toolbarState.sizeState.value == 1)
    }
}
