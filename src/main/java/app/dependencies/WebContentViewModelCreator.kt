/*
 * Builds a WebContentViewModel from a coroutine scope and a JavaScript payload callback, filling
 * in lifecycle events and activity lookup from the owner.
 */
package app.dependencies

import app.webcontent.WebContentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Lambda

internal class WebContentViewModelCreator(val owner: EntryPointDependenciesImpl): Function2<CoroutineScope, Function1<String, Unit>, Any?>,
    Lambda<Any?>(2) {
    override fun invoke(viewModelScope: CoroutineScope, onNewJavaScriptCallbackPayload: Function1<String, Unit>): Any? {
        // The activity monitor is wrapped in ActivityMonitorFunction and passed positionally as
        // the last argument.
        return WebContentViewModel(
            viewModelScope = viewModelScope,
            lifecycleEvents =owner. activityEvents,
            onNewJavaScriptCallbackPayload = onNewJavaScriptCallbackPayload,
            ActivityMonitorFunction(owner.activityMonitor)
        )
    }
}
