/*
 * Opens a URL in the external browser without blocking the caller. Each call launches the browser
 * job in the owner's coroutine scope.
 */
package app.dependencies

import app.content.ExternalBrowserOpenJob
import app.content.ScopedAction
import kotlinx.coroutines.launch

class ExternalBrowserOpener(private val owner: ScopedAction) : (String) -> Unit {
    override fun invoke(url: String) {
        // Returns at once; the browser job runs later in the owner's scope.
        owner.coroutineScope.launch {
            ExternalBrowserOpenJob(owner, url).run()
        }
    }
}
