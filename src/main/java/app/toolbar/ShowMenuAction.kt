/*
 * A ToolbarAction subtype that forwards its provider without adding behaviour.
 */
package app.toolbar

class ShowMenuAction(provider: () -> Unit) : ToolbarAction(provider)
