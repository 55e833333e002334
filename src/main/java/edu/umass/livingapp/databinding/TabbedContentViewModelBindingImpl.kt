/*
 * Shows one view per tab in the root container and hides all but the selected one; showAll keeps
 * the views while the tab view models stay the same instances.
 */
package edu.umass.livingapp.databinding

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import app.content.viewmodel.TabbedContentViewModel
import app.viewmodel.BaseViewModel

/**
 * Shows the active tab's content. Each tab keeps its view while the tab list stays the same, so
 * a page keeps its state when another tab is selected; only the selected one is visible.
 */
class TabbedContentViewModelBindingImpl(root: View) : ViewModelDataBinding<TabbedContentViewModel>(root, TabbedContentViewModel::class.java) {

    init {
        follow({ it.tabbedContent }) { content ->
            val (tabs, selected) = content as? Pair<*, *> ?: return@follow
            showAll(root as ViewGroup, (tabs as? List<*>).orEmpty().filterIsInstance<BaseViewModel>())
            // Example: a null selection shows the first tab, and an index past the last tab hides
            // every view.
            root.children.forEachIndexed { index, tab -> tab.isVisible = index == (selected ?: 0) }
        }
    }
}
