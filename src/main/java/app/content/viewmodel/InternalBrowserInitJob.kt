/*
 * Suspends until cancelled, turning each control-bar command into a call on the web view's current
 * browser controller or, when opening externally, into the link-click callback with the page URL.
 */
package app.content.viewmodel

import app.content.model.NoOpBrowserController

class InternalBrowserInitJob(
    private val browserViewModel: InternalBrowserControlViewModel,
    private val webViewModel: WebViewViewModel,
    private val dependencies: ViewModelDependencies
) {
    suspend operator fun invoke() {
        with(browserViewModel) {
            with(dependencies) {
                commandFlow.collect { command ->
                    val browserController = webViewModel.browserController.value ?: NoOpBrowserController
                    when (command) {
                        InternalBrowserControlViewModel.Command.GO_BACK -> {
                            browserController.goBack()
                        }

                        InternalBrowserControlViewModel.Command.GO_FORWARD -> {
                            browserController.goForward()
                        }

                        InternalBrowserControlViewModel.Command.OPEN_IN_EXTERNAL_BROWSER -> {
                            // Nothing happens when there is no content or it has no URL.
                            webViewModel.contentLiveData.value?.url?.let {
                                onLinkClick(it)
                            }
                        }

                        InternalBrowserControlViewModel.Command.REFRESH -> {
                            browserController.refresh()
                        }
                    }
                }

            }
        }
    }
}
