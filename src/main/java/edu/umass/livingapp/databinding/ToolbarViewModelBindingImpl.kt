/*
 * Drives the Toolbar from its view model. Both titles feed one title. The action mediator and
 * showAction pick the navigation icon, and a tap runs the current mediator's provider. The item
 * list rebuilds the menu, where an item's icon can come from a drawable resource, from a URL
 * loaded by Picasso, or from both.
 */
package edu.umass.livingapp.databinding

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import app.toolbar.IconLoadCallback
import app.toolbar.ShowHomeAction
import app.toolbar.ShowSearchAction
import app.toolbar.ToolbarItem
import app.toolbar.ToolbarItemClickHandler
import app.toolbar.ToolbarViewModel
import com.squareup.picasso.Picasso
import edu.umass.livingapp.R
import welbemex.tordelor.views.Toolbar

/**
 * Shows the toolbar: the link's title at a tab's root and the page's title elsewhere, the
 * navigation icon of the action in force (a tap runs it), and the toolbar items.
 */
class ToolbarViewModelBindingImpl(root: View) : ViewModelDataBinding<ToolbarViewModel>(root, ToolbarViewModel::class.java) {
    private val toolbar = root as Toolbar
    // Picasso holds the targets it loads into weakly.
    private val iconLoads = ArrayList<IconLoadCallback>()

    init {
        follow({ it.linkTitle }) { showTitle() }
        follow({ it.pageTitle }) { showTitle() }
        follow({ it.actionMediator }) { showAction() }
        follow({ it.showAction }) { showAction() }
        follow({ it.items }) { showItems(it.orEmpty()) }
        toolbar.setNavigationOnClickListener { viewModel?.actionMediator?.value?.provider?.invoke() }
    }

    private fun showTitle() {
        // The link title, when set, wins over the page title; with no view model the title is
        // cleared.
        toolbar.title = viewModel?.run { linkTitle.value ?: pageTitle.value }
    }

    private fun showAction() {
        // The mediator's action gets an icon only while showAction is true; otherwise the
        // navigation icon is removed.
        val action = viewModel?.takeIf { it.showAction.value == true }?.actionMediator?.value
        val icon = when (action) {
            null -> null
            is ShowHomeAction -> R.drawable.home_white_24dp
            is ShowSearchAction -> R.drawable.search_white_24dp
            else -> R.drawable.apps_white_24dp
        }
        toolbar.navigationIcon = icon?.let { AppCompatResources.getDrawable(toolbar.context, it) }
    }

    private fun showItems(items: List<ToolbarItem>) {
        toolbar.menu.clear()
        // The old callbacks go with the menu items they were loading into.
        iconLoads.clear()
        items.forEach { item ->
            toolbar.menu.add(item.title).apply {
                setShowAsAction(item.presentationType)
                setOnMenuItemClickListener { ToolbarItemClickHandler(item)(it) }
                // A drawable id of 0 names no resource, so it is skipped.
                item.icon?.drawableId?.takeIf { it != 0 }?.let(::setIcon)
                // The URL image loads asynchronously through an IconLoadCallback given this menu
                // item; the list keeps that callback reachable.
                item.icon?.imageUrl?.let { url -> Picasso.get().load(url).into(IconLoadCallback(toolbar, this, false).also(iconLoads::add)) }
            }
        }
    }
}
