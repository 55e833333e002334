/*
 * Menu item click callback for a content tab view model: a tap posts a ResetTab with the item's
 * index. The receiver must be that view model, or the cast throws.
 */
package app.bottomnavigation

import app.navigation.BottomNavigationItem
import kotlin.jvm.internal.FunctionReferenceImpl

class MenuItemClickHandler(receiver: Any?) : FunctionReferenceImpl(1, receiver, ContentTabBottomNavigationViewModel::class.java, "onClickSelectedMenuItem", "onClickSelectedMenuItem(Lapp/viewmodel/MenuItemViewModel;)V", 0), (BottomNavigationItem) -> Any? {
    override fun invoke(item: BottomNavigationItem) {
        val viewModel = receiver as ContentTabBottomNavigationViewModel
        viewModel.resetTabs.setValue(ResetTab(item.index))
    }
}
