package app.content.viewmodel

import app.message.MessageHandler as JavaScriptBridgeMessage
import kotlinx.coroutines.CoroutineScope as d0_2

class ControlViewModelCreator(
    private val deps: ViewModelDependencies,
    private val scope: d0_2,
    private val webViewModel: WebViewViewModel
): () -> JavaScriptBridgeMessage? {
    override fun invoke(): JavaScriptBridgeMessage? {
        // Each call goes to the factory; delivered payloads go to the menuState of the view model
        // fixed at construction.
        return deps.messageFactory(scope, { payload -> webViewModel.menuState.postValue(payload) })
    }
}
