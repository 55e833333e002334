/*
 * Watches the entry point's activity results and turns each matching plugin result into an
 * app-link job run in the content handler's scope.
 */
package app.activity

import app.content.HandleAppLinkJob
import app.dependencies.EntryPointDependencies
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import links.parseKgoUrl

/**
 * Opens on the main screen, as it opens an app link, the URL that a native plugin screen started
 * with request code 45 returns under "url" with result code 111.
 */
class PluginResultOpener(dependencies: EntryPointDependencies) {
    init {
        val handler = dependencies.contentActionHandler
        // Results with no data, no "url" extra or a null from parseKgoUrl are dropped; the
        // collection lasts as long as handler.scope does.
        dependencies.activityResults
            .filter { it.requestCode == 45 && it.resultCode == 111 }
            .mapNotNull { it.data?.getStringExtra("url")?.let(::parseKgoUrl) }
            .onEach { url -> HandleAppLinkJob(handler, url)(handler.scope) }
            .launchIn(handler.scope)
    }
}
