package app.dependencies

import app.webview.PageRefreshOptions

class StateSyncCoroutine(private val owner: EntryPointDependenciesImpl, private val it: PageRefreshOptions) {
    suspend fun run() {
        // Suspends while emitting the refresh options to tabSelections.
        owner.tabSelections.emit(it)
    }
}
