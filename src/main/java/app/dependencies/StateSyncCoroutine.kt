package app.dependencies

import app.webview.PageRefreshOptions

class StateSyncCoroutine(private val owner: EntryPointDependenciesImpl, private val options: PageRefreshOptions) {
    suspend fun run() {
        // Suspends while emitting the refresh options to tabSelections.
        owner.tabSelections.emit(options)
    }
}
