/*
 * A ToolbarAction subtype that stores the given provider and nothing else.
 */
package app.toolbar

class ShowTitleAction(provider: () -> Unit) : ToolbarAction(provider)
