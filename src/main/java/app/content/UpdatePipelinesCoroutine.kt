/*
 * Builds one tab view model per pipeline, publishes them on the main thread, then collects each
 * pipeline's content requests in its own child coroutine.
 */
package app.content

import app.content.viewmodel.ContentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Wires the controller to the pipelines of [state]: each pipeline gets a content view model as its
 * tab, and every request that its intake puts out is run into that tab. Runs until cancelled.
 */
class UpdatePipelinesCoroutine(private val controller: PipelineContentController, private val state: PipelineState) {
    suspend operator fun invoke() = coroutineScope {
        val tabs = state.pipelines.map { ContentViewModel() }
        // Tabs are published before any collector starts, so the tab list is in place before any
        // request is handled into one of its tabs.
        withContext(Dispatchers.Main) { controller.tabbedContentViewModel.tabItems.value = tabs }
        // zip pairs pipelines and tabs by index; with no pipelines nothing is launched, and the
        // scope returns at once.
        state.pipelines.zip(tabs).forEach { (pipeline, tab) ->
            launch {
                pipeline.intake.contentStackFlow.collect { request ->
                    controller.handleContentRequest(request, PipelineContentController.PipelineViewModel(pipeline, tab))
                }
            }
        }
    }
}
