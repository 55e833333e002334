/*
 * A ToolbarAction subtype that only carries the provider it is given.
 */
package app.toolbar

class ShowHomeAction(provider: () -> Unit) : ToolbarAction(provider)
