/*
 * Links content tabs to the shared bottom navigation model. selectedIndex is the same LiveData
 * object, so a selection made here is seen there too.
 */
package app.bottomnavigation

import androidx.lifecycle.MutableLiveData
import app.viewmodel.BaseViewModel

class ContentTabBottomNavigationViewModel(val bottomNavigationViewModel: BottomNavigationViewModel, val tabIndexLookup: (String) -> Int?) : BaseViewModel(bottomNavigationViewModel.layoutId) {
    val selectedIndex = bottomNavigationViewModel.selectedIndex
    val resetTabs = MutableLiveData<ResetTab>()
}
