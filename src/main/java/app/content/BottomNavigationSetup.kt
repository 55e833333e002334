/*
 * Builds one bottom navigation item per tab configuration, in list order, then publishes the item
 * list and a combined badge source to the bottom navigation view model.
 */
package app.content

import androidx.lifecycle.asLiveData
import app.bottomnavigation.BottomTabConfiguration
import app.bottomnavigation.CombinedFlow
import app.bottomnavigation.MenuItemClickHandler
import app.bottomnavigation.TabIcons
import app.navigation.BottomNavigationItem

class BottomNavigationSetup(
    private val initializer: ContentInitializer,
    private val tabConfigurations: List<BottomTabConfiguration>,
) {
    operator fun invoke() {
        val viewModel = initializer.contentTabBottomNavigationViewModel
        val list = ArrayList<BottomNavigationItem>(tabConfigurations.size)
        var index = 0
        for (configuration in tabConfigurations) {
            val tab = configuration.contentTabConfiguration
            val tabName = tab.tabName
            // A tab name missing from TabIcons.icons leaves both icons null.
            val icons = TabIcons.icons[tabName]
            val title = tab.title
            val icon: Int? = icons?.default?.let { viewModel.tabIndexLookup(it) }
            val activeIcon: Int? = icons?.active?.let { viewModel.tabIndexLookup(it) }
            val clickHandler = MenuItemClickHandler(viewModel)
            // The index is the configuration's position, so the third configuration gets index 2.
            val item = BottomNavigationItem(index, title, icon, activeIcon, clickHandler)
            list.add(item)
            index++
        }
        viewModel.bottomNavigationViewModel.menuItems.value = list
        // Tabs without a badge configuration are dropped here, so with four tabs and one badge the
        // array has one element and its positions no longer match item indexes.
        val badgeFlows = tabConfigurations.map { it.badgeConfiguration }.filterNotNull().toTypedArray()
        val flow = CombinedFlow(badgeFlows).asLiveData()
        viewModel.bottomNavigationViewModel.tabsSource.value = flow
    }

}
