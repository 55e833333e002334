/*
 * Holds the parts of a screen as separately settable LiveData slots: content, toolbar, bottom
 * navigation and navigation menu, each null when absent.
 */
package app.content.viewmodel

import androidx.lifecycle.MutableLiveData
import app.bottomnavigation.BottomNavigationViewModel
import app.toolbar.ToolbarViewModel
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R

class ScreenViewModel: BaseViewModel(R.layout.screen_view_model) {
    val content = MutableLiveData<BaseViewModel?>()

    val toolbar = MutableLiveData<ToolbarViewModel?>()

    val bottomNavigation = MutableLiveData<BottomNavigationViewModel?>()

    val navigationMenu = MutableLiveData<NavigationMenuViewModel?>()
}
