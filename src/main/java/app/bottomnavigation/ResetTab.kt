/*
 * Index of the tab to reset after its menu item is tapped.
 */
package app.bottomnavigation

data class ResetTab(val tabIndex: Int)
