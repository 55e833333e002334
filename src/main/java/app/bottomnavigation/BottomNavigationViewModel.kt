/*
 * Holds the bottom navigation bar's state as LiveData: badge lists for the tabs, the selected
 * index, the menu items and whether the bar is shown.
 */
package app.bottomnavigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import app.viewmodel.BaseViewModel
import app.navigation.BottomNavigationItem
import edu.umass.livingapp.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class BottomNavigationViewModel(activeFlow: Flow<Boolean>, isSoftKeyboardVisible: Flow<Boolean>) : BaseViewModel(R.layout.bottom_navigation_view_model) {
    val tabsSource = MutableLiveData<LiveData<List<BadgeState>>>()
    /**
     * AppComponents returns its input unchanged, so tabs mirrors whichever badge LiveData was last
     * set in tabsSource and stops following the previous one.
     */
    val tabs = Transformations.switchMap(tabsSource, AppComponents())


    val selectedIndex = MutableLiveData<Int>()

    val menuItems = MutableLiveData<List<BottomNavigationItem>>(emptyList())

    /**
     * Collects the flow only while the LiveData has active observers.
     */
    val active = activeFlow.asLiveData()

    // Shown while there are menu items and the soft keyboard is hidden
    val isActive = combine(Transformations.map(menuItems) { it.isNotEmpty() }.asFlow(), isSoftKeyboardVisible) { hasMenuItems, keyboardVisible ->
        hasMenuItems && !keyboardVisible
    }.asLiveData()
}
