package app.plugin.model

/**
 * Both parts default to null, so either may be omitted.
 */
data class FullscreenPluginViewModel(
    val toolbarViewModel: ToolbarViewModel? = null,
    val navigationMenuViewModel: NavigationMenuViewModel? = null,
)
