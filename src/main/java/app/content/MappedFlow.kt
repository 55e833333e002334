package app.content

import app.theme.SiteTheme

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the value of [upstream] flow to its url, if the theme exists.
 */
class MappedFlow(private val upstream: Flow<SiteTheme?>) : Flow<ThemeUrl?> {
    override suspend fun collect(collector: FlowCollector<ThemeUrl?>) {
        upstream.collect(MappingCollector(collector))
    }

    private class MappingCollector(private val collector: FlowCollector<ThemeUrl?>) : FlowCollector<SiteTheme?> {
        /**
         * A null theme is passed downstream as null rather than skipped, so collectors see every
         * upstream emission.
         */
        override suspend fun emit(value: SiteTheme?) = collector.emit(value?.url)
    }
}
