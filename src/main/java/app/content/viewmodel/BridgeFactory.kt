/*
 * A no-argument function that builds a web view model's JavaScript bridge. Each call asks the
 * dependencies' message factory for a handler bound to the captured coroutine scope.
 */
package app.content.viewmodel

import app.message.MessageHandler
import kotlinx.coroutines.CoroutineScope

class BridgeFactory(
    private val deps: ViewModelDependencies,
    private val scope: CoroutineScope,
    private val webViewModel: WebViewViewModel
): () -> MessageHandler? {
    override fun invoke(): MessageHandler? {
        // Each call goes to the factory; delivered payloads go to the bridgeMessage of the view model
        // fixed at construction.
        return deps.messageFactory(scope, { payload -> webViewModel.bridgeMessage.postValue(payload) })
    }
}
