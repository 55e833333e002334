/*
 * A Flow adapter that maps each ThemeResponse from the source flow to its theme field. Each
 * collection of this flow starts one collection of sourceFlow.
 */
package app.dependencies

import app.api.updated.ThemeResponse
import app.theme.SiteTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class SiteThemeFlow(private val sourceFlow: Flow<ThemeResponse?>) :
    Flow<SiteTheme?> {
    override suspend fun collect(collector: FlowCollector<SiteTheme?>) {
        val themeCollector = SiteThemeCollector(collector)
        sourceFlow.collect(themeCollector)
    }

    private class SiteThemeCollector(private val collector: FlowCollector<SiteTheme?>) :
        FlowCollector<ThemeResponse?> {
        /**
         * A null response becomes a null emission rather than being dropped, so every upstream
         * value yields exactly one downstream value.
         */
        override suspend fun emit(value: ThemeResponse?) {
            val config = value?.theme
            collector.emit(config)
        }
    }
}
