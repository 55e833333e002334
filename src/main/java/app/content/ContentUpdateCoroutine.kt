/*
 * When invoked, replaces the toolbar's items with a list holding only the given item, dropping any
 * items set before.
 */
package app.content

import app.toolbar.ToolbarItem
import app.toolbar.ToolbarViewModel

class ContentUpdateCoroutine(
    private val toolbar: ToolbarViewModel,
    private val source: ToolbarItem
) {
    suspend operator fun invoke()
    {
        toolbar.items.setValue(listOf(source))
    }
}
