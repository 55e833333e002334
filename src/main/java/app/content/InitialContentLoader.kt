/*
 * Collects the sequencer's site configuration flow, handing every value to one
 * ContentConfigCollector, and suspends while the flow keeps emitting.
 */
package app.content

import app.toolbar.ToolbarViewModel
import kotlinx.coroutines.CoroutineScope

class InitialContentLoader(
    private val initializer: ContentInitializer,
    private val toolbar: ToolbarViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        initializer.apiSequencer.siteConfig.collect(ContentConfigCollector(initializer, toolbar))
    }
}
