/*
 * Maps a flow of site themes to a flow of resource ids, emitting once per theme, and null when the
 * theme or its resource is missing.
 */
package app.dependencies

import app.site.SiteTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ResourceIdFlow(val source: Flow<SiteTheme?>) : Flow<Int?> {
    class ResourceIdFlowCollector<T>(val collector: FlowCollector<Int?>): FlowCollector<T> {

        override suspend fun emit(value: T) {
            var newValue: Int? = null
            // The cast assumes the source emits only SiteTheme or null.
            val theme = value as SiteTheme?

            if (theme != null) {
                newValue = theme.resource?.resourceId
            }

            collector.emit(newValue)
        }
    }

    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(ResourceIdFlowCollector(collector))
    }
}
