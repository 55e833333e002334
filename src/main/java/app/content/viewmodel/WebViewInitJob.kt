/*
 * Connects the web view model to the toolbar and the control bar: content changes send a URL to
 * updateToolbar, and controller changes refresh the back, forward and loading flags.
 */
package app.content.viewmodel

import androidx.lifecycle.asFlow
import app.content.model.PageContent
import content.pipeline.ContentRequestDependencies
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tordelor.utils.OneShotValue

class WebViewInitJob(
    private val viewModel: WebViewViewModel,
    private val isActivePipeline: (ContentRequestDependencies) -> Boolean,
    private val pipeline: ContentRequestDependencies,
    private val updateToolbar: suspend (String) -> Unit,
    private val browserViewModel: InternalBrowserControlViewModel
) {

    /**
     * Two separate coroutines, so a slow updateToolbar never delays the button state updates.
     */
    operator fun invoke(scope: CoroutineScope) {
        scope.launch {
            // Only the active pipeline touches the toolbar; PageContent supplies its url, a
            // OneShotValue supplies take() cast to String, and other content is skipped.
            viewModel.mergedContent.asFlow().collect { content ->

                if (isActivePipeline(pipeline)) {
                    (if (content is PageContent) content.url else (content as? OneShotValue<*>)?.take() as String?)?.let { updateToolbar(it) }
                }
            }
        }

        scope.launch {
            // The flags are read once per posted controller, so they change only when a new
            // controller arrives.
            viewModel.browserController.asFlow().collect { controller ->
                with(browserViewModel) {
                    canGoBack.value = controller.canGoBack()
                    canGoForward.value = controller.canGoForward()
                    isLoading.value = controller.isLoading()
                }
            }
        }
    }

}
