/*
 * Maps a flow of site themes to a flow of navigation menus, wrapping the downstream collector on
 * each collection; every upstream value yields exactly one emission, null when the theme is null.
 */
package app.dependencies

import app.site.NavigationMenu
import app.site.SiteTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NavigationMenuFlow(val source: Flow<SiteTheme?>) : Flow<NavigationMenu?> {
    override suspend fun collect(collector: FlowCollector<NavigationMenu?>) {
        source.collect(NavigationMenuFlowCollector(collector))
    }

    internal class NavigationMenuFlowCollector<T>(val collector: FlowCollector<NavigationMenu?>): FlowCollector<T?> {

        override suspend fun emit(value: T?) {
            var newValue: NavigationMenu? = null
            val theme = value as SiteTheme?

            if (theme != null) {
                newValue = theme.navigationMenu
            }

            collector.emit(newValue)
        }
    }
}
