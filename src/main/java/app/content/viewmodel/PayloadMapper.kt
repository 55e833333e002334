package app.content.viewmodel

import app.javascript.JavaScriptBridgeMessage
import o6.d0_2

class PayloadMapper(
    private val deps: ViewModelDependencies,
    private val scope: d0_2
): (WebViewViewModel) -> JavaScriptBridgeMessage? {
    override fun invoke(webViewModel: WebViewViewModel): JavaScriptBridgeMessage? {
        // Like ControlViewModelCreator, except the web view model is given per call rather than at
        // construction.
        return deps.messageFactory.create(scope, { payload -> webViewModel.menuState.l(payload) })
    }
}
