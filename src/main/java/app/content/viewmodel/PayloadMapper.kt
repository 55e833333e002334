package app.content.viewmodel

import app.message.MessageHandler as JavaScriptBridgeMessage
import kotlinx.coroutines.CoroutineScope as d0_2

class PayloadMapper(
    private val deps: ViewModelDependencies,
    private val scope: d0_2
): (WebViewViewModel) -> JavaScriptBridgeMessage? {
    override fun invoke(webViewModel: WebViewViewModel): JavaScriptBridgeMessage? {
        // Like ControlViewModelCreator, except the web view model is given per call rather than at
        // construction.
        return deps.messageFactory(scope, { payload -> webViewModel.menuState.postValue(payload) })
    }
}
