/*
 * The sealed base for toolbar actions; each action holds a provider function that takes no
 * arguments and returns nothing.
 */
package app.toolbar

sealed class ToolbarAction(val provider: () -> Unit)
