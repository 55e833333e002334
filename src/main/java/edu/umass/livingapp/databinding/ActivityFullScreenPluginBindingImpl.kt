/*
 * Binds a full-screen plugin by filling its two slot containers with the toolbar and
 * navigation-menu view models, each inflated through its own layout, every time a view model is
 * set.
 */
package edu.umass.livingapp.databinding

import android.view.View
import app.plugin.model.FullscreenPluginViewModel
import edu.umass.livingapp.R

/** Shows a full-screen plugin's toolbar and navigation menu, each through its own layout. */
class ActivityFullScreenPluginBindingImpl(root: View) :
    ViewModelDataBinding<FullscreenPluginViewModel>(root, FullscreenPluginViewModel::class.java) {

    override fun bind(viewModel: FullscreenPluginViewModel) {
        show(find(R.id.toolbar_slot), viewModel.toolbarViewModel)
        show(find(R.id.navigation_menu_slot), viewModel.navigationMenuViewModel)
    }
}
