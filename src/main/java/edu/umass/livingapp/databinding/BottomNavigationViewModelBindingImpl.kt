/*
 * Turns a bottom-navigation view model into the menu of a BottomNavigationView and writes taps
 * back. Five follows watch the item list (twice), the selected index, the tab badges and the two
 * activity flags. Rebuilding the menu re-applies selection and badges, because clearing the menu
 * drops them. Each shown item carries a property callback that only marks the enabled follow for
 * the next frame. Menu item ids and orders are the items' own index values, which the selection,
 * badge and reselect lookups all rely on.
 */
package edu.umass.livingapp.databinding

import android.graphics.drawable.StateListDrawable
import android.view.Menu
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import androidx.databinding.Observable
import app.bottomnavigation.BadgeState
import app.bottomnavigation.BottomNavigationViewModel
import app.bottomnavigation.ContentTabBottomNavigationViewModel
import app.navigation.BottomNavigationItem
import app.viewmodel.BaseViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Shows the tabs of a [BottomNavigationViewModel], or of the one a
 * [ContentTabBottomNavigationViewModel] wraps: their titles, their icons (the active one while
 * selected), whether each is enabled, the selected tab and the badges. The bar shows while it is
 * active. A tap selects a tab in the view model, a tap on the selected tab goes to its reselect.
 */
class BottomNavigationViewModelBindingImpl(root: View) : ViewModelDataBinding<BaseViewModel>(root, BaseViewModel::class.java) {
    /**
     * The root must be a BottomNavigationView, or construction throws a ClassCastException.
     */
    private val view = root as BottomNavigationView
    /**
     * The items now in the menu, each holding itemChanged, so a rebuild can detach them and a
     * reselect can find its item.
     */
    private val items = ArrayList<BottomNavigationItem>()
    private val enabled: Int
    private val itemChanged = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = rebind(enabled)
    }

    init {
        // While there is no view model or no navigation, showItems gets an empty list, which
        // empties the menu.
        follow({ it.navigation()?.menuItems }) { showItems(it.orEmpty()) }
        // The same list again, so that an item's isEnabled change rebinds only the enabled states.
        enabled = follow({ it.navigation()?.menuItems }) { showEnabled() }
        follow({ it.navigation()?.selectedIndex }) { showSelection() }
        follow({ it.navigation()?.tabs }) { showBadges() }
        follow({ it.navigation()?.isActive }) { showActive() }
        follow({ it.navigation()?.active }) { showActive() }
        // The value is written only when it differs, so the showSelection it triggers doesn't loop
        // back here; returning true lets the tap show as selected.
        view.setOnItemSelectedListener { item ->
            viewModel?.navigation()?.selectedIndex?.takeIf { it.value != item.itemId }?.value = item.itemId
            true
        }
        // The tapped item's id is used as a position in items, and onReselect is given the item
        // itself.
        view.setOnItemReselectedListener { item -> items.getOrNull(item.itemId)?.let { it.onReselect(it) } }
    }

    /**
     * The wrapping ContentTabBottomNavigationViewModel is tried first; any other view model gives
     * null, so every follow then sees null.
     */
    private fun BaseViewModel.navigation() =
        (this as? ContentTabBottomNavigationViewModel)?.bottomNavigationViewModel ?: this as? BottomNavigationViewModel

    private fun showItems(menuItems: List<BottomNavigationItem>) {
        items.forEach { it.removeOnPropertyChangedCallback(itemChanged) }
        items.clear()
        view.menu.clear()
        // A BottomNavigationView throws when more than maxItemCount items are added, so any
        // further items are dropped.
        menuItems.take(view.maxItemCount).forEach { item ->
            items += item.also { it.addOnPropertyChangedCallback(itemChanged) }
            // A StateListDrawable uses the first state that matches, so the checked active icon
            // goes before the empty state set, which matches any state; an item with neither icon
            // gets an empty drawable.
            view.menu.add(Menu.NONE, item.index, item.index, item.title).icon = StateListDrawable().apply {
                item.activeIcon?.let { addState(intArrayOf(android.R.attr.state_checked), AppCompatResources.getDrawable(view.context, it)) }
                item.icon?.let { addState(intArrayOf(), AppCompatResources.getDrawable(view.context, it)) }
            }
        }
        showSelection()
        showBadges()
    }

    private fun showEnabled() = items.forEach { view.menu.findItem(it.index)?.isEnabled = it.isEnabled }

    private fun showSelection() {
        viewModel?.navigation()?.selectedIndex?.value?.let { view.menu.findItem(it)?.isChecked = true }
    }

    /**
     * Badges go by tab position, matched against menu item ids; a tab with no such item is
     * skipped, and any badge other than a count removes the one shown.
     */
    private fun showBadges() = viewModel?.navigation()?.tabs?.value?.forEachIndexed { index, badge ->
        if (view.menu.findItem(index) == null) return@forEachIndexed
        if (badge is BadgeState.BadgeCount) view.getOrCreateBadge(index).number = badge.count else view.removeBadge(index)
    }

    private fun showActive() {
        val navigation = viewModel?.navigation()
        // Example: isActive true with active null shows the bar; active false, or isActive null or
        // false, hides it.
        view.isVisible = navigation?.isActive?.value == true && navigation.active.value != false
    }
}
