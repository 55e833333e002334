package app.content

import app.toolbar.ToolbarItem
import app.toolbar.ToolbarViewModel

class ContentUpdateCoroutine(
    private val state: ToolbarViewModel,
    private val source: ToolbarItem
) {
    /**
     * Replaces the toolbar items with the unwrapped source item.
     */
    suspend operator fun invoke()
    {
        state.items.setValue(listOf(source))
    }
}
