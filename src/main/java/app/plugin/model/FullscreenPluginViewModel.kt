/*
 * Holds the optional toolbar and navigation menu view models for a fullscreen plugin screen.
 */
package app.plugin.model

import app.content.viewmodel.NavigationMenuViewModel
import app.toolbar.ToolbarViewModel

data class FullscreenPluginViewModel(
    val toolbarViewModel: ToolbarViewModel? = null,
    val navigationMenuViewModel: NavigationMenuViewModel? = null,
)
