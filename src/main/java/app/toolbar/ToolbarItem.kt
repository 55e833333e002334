/*
 * Describes a toolbar entry by its title, an optional icon given as a drawable id or image URL,
 * and its click action.
 */
package app.toolbar

import android.view.MenuItem

class ToolbarItem(
    val title: String,
    val icon: IconInfo?,
    val action: () -> Unit
) {
    data class IconInfo(val drawableId: Int, val imageUrl: String?)
    /**
     * This is fixed for every item, so items are always requested as shown-if-room.
     */
    val presentationType = MenuItem.SHOW_AS_ACTION_IF_ROOM
}
