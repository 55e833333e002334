/*
 * A bottom navigation tab as an observable data-binding item. Only isEnabled can change, and each
 * set notifies observers.
 */
package app.navigation

import androidx.databinding.BaseObservable

/** One bottom navigation tab: its position, title, default and active icon, and what a reselect of it does. */
class BottomNavigationItem(
    val index: Int,
    val title: String,
    val icon: Int?,
    val activeIcon: Int?,
    val onReselect: (BottomNavigationItem) -> Any?,
) : BaseObservable() {
    /** False while a login is pending; each change is passed on to the item's observers. */
    var isEnabled: Boolean = true
        set(value) {
            field = value
            // notifyChange signals every property, and does so even when the value is unchanged.
            notifyChange()
        }
}
