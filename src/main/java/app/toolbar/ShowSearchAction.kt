/*
 * A ToolbarAction subtype whose only content is the provider passed in.
 */
package app.toolbar

class ShowSearchAction(provider: () -> Unit) : ToolbarAction(provider)
