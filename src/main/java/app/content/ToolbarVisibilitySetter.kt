/*
 * Sets the toolbar's navigationOpen to the inverse of the requested visibility.
 */
package app.content

import app.toolbar.ToolbarViewModel

class ToolbarVisibilitySetter(private val toolbar: ToolbarViewModel) {
    suspend operator fun invoke(visible: Boolean) {
        toolbar.navigationOpen.setValue(!visible)
    }
}
