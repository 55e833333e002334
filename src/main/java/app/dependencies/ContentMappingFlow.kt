/*
 * A Flow adapter that maps each SiteTheme from the source flow to its navigationBar. Each
 * collection of this flow starts one collection of dataFlow.
 */
package app.dependencies

import app.theme.NavigationBarTheme
import app.theme.SiteTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ContentMappingFlow(private val dataFlow: Flow<SiteTheme?>) :
    Flow<NavigationBarTheme?> {
    override suspend fun collect(collector: FlowCollector<NavigationBarTheme?>) {
        val mappingCollector = ContentMappingCollector(collector)
        dataFlow.collect(mappingCollector)
    }

    private class ContentMappingCollector(private val collector: FlowCollector<NavigationBarTheme?>) :
        FlowCollector<SiteTheme?> {
        /**
         * A null theme becomes a null emission rather than being skipped, so there is one
         * downstream value per upstream value.
         */
        override suspend fun emit(value: SiteTheme?) {
            val config = value?.navigationBar
            collector.emit(config)
        }
    }
}
