/*
 * Follows the content LiveData and shows its current view model in the root container; the same
 * instance keeps its view, and null empties the container.
 */
package edu.umass.livingapp.databinding

import android.view.View
import android.view.ViewGroup
import app.content.viewmodel.ContentViewModel

/** Shows a tab's current content through that view model's own layout. */
class ContentViewModelBindingImpl(root: View) : ViewModelDataBinding<ContentViewModel>(root, ContentViewModel::class.java) {

    init {
        follow({ it.content }) { show(root as ViewGroup, it) }
    }
}
