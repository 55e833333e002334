/*
 * Sends refresh options to tabSelections without blocking: each call launches a StateSyncCoroutine
 * in the owner's coroutine scope.
 */
package app.dependencies

import app.webview.PageRefreshOptions
import kotlinx.coroutines.launch

class StateSyncLambda(private val owner: EntryPointDependenciesImpl) : (PageRefreshOptions) -> Unit {
    override fun invoke(options: PageRefreshOptions) {
        owner.coroutineScope.launch {
            StateSyncCoroutine(owner, options).run()
        }
    }
}
