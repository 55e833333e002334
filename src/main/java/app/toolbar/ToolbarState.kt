package app.toolbar

/** What a page gives its toolbar. */
interface ToolbarState
