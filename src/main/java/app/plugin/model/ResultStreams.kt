/*
 * Publishes PluginEvent values through a read-only SharedFlow backed by a private mutable flow.
 */
package app.plugin.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ResultStreams(
    private val coroutineScope: CoroutineScope,
) {
    /**
     * Default settings keep no replay, so late collectors miss earlier events.
     */
    private val mutableFlow: MutableSharedFlow<PluginEvent> = MutableSharedFlow()

    val flow: SharedFlow<PluginEvent> = mutableFlow.asSharedFlow()
}
