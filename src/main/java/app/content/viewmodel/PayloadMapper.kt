package app.content.viewmodel

import app.message.MessageHandler
import kotlinx.coroutines.CoroutineScope

class PayloadMapper(
    private val deps: ViewModelDependencies,
    private val scope: CoroutineScope
): (WebViewViewModel) -> MessageHandler? {
    override fun invoke(webViewModel: WebViewViewModel): MessageHandler? {
        // Like BridgeFactory, except the web view model is given per call rather than at
        // construction.
        return deps.messageFactory(scope, { payload -> webViewModel.bridgeMessage.postValue(payload) })
    }
}
