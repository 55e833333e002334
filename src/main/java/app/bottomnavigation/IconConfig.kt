/*
 * Drawable names for a tab icon, unselected and selected.
 */
package app.bottomnavigation

data class IconConfig(val default: String, val active: String)
