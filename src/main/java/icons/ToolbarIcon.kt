package icons

/** The icon that the toolbar view model receives from its icon source. */
interface ToolbarIcon
