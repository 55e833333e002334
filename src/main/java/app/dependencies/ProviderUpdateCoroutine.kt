package app.dependencies

import app.webview.UpdatedContentMessageRequest

class ProviderUpdateCoroutine(private val owner: EntryPointDependenciesImpl, private val messageRequest: UpdatedContentMessageRequest) {
    suspend fun run() {
        // Suspends the caller while emitting the message to tabReselections.
        owner.tabReselections.emit(messageRequest)
    }
}
