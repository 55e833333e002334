package app.content.viewmodel

import androidx.lifecycle.asFlow
import app.content.model.PageContent
import content.pipeline.ContentRequestDependencies
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tordelor.utils.OneShotValue

class WebViewInitJob(
    private val viewModel: WebViewViewModel,
    private val filter: (ContentRequestDependencies) -> Boolean,
    private val contentSource: ContentRequestDependencies,
    private val handler: suspend (String) -> Unit,
    private val browserViewModel: InternalBrowserControlViewModel
) {

    /**
     * Two separate coroutines, so a slow handler never delays the button state updates.
     */
    operator fun invoke(scope: CoroutineScope) {
        scope.launch {
            viewModel.mergedContent.asFlow().collect { content ->

                if (filter(contentSource)) {
                    (if (content is PageContent) content.url else (content as? OneShotValue<*>)?.take() as String?)?.let { handler(it) }
                }
            }
        }

        scope.launch {
            // Button states are read only when the controller object changes.
            viewModel.contentTransform.asFlow().collect { controller ->
                with(browserViewModel) {
                    canGoBack.value = controller.canGoBack()
                    canGoForward.value = controller.canGoForward()
                    isLoading.value = controller.isLoading()
                }
            }
        }
    }

}
