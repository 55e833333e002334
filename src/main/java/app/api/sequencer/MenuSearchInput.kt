/*
 * Holds a menu search box's form action, input name and placeholder, all nullable.
 */
package app.api.sequencer

data class MenuSearchInput(
    val actionUrl: String?,
    val name: String?,
    val placeholder: String?,
)
