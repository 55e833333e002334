/*
 * Turns tab reset events into either a scroll to the top or a tab re-activation. run collects the
 * non-null resets from the bottom navigation view model. For each reset, a new collector looks at
 * the current content view model. If that model's updateVisible is false, it scrolls to the top in
 * the model's own scope. Otherwise, or when there is no view model, it launches
 * UpdateActiveIndexJob for the reset tab's index.
 */
package app.content

import androidx.lifecycle.asFlow
import app.content.viewmodel.ScrollToTopCoroutine
import app.bottomnavigation.ResetTab
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ContentRefreshJob(
    private val initializer: ContentInitializer
) {

    suspend fun run() {
        contentRefreshFlow.collectLatest(contentRefreshCollector::emit)
    }

    private val contentRefreshFlow
        get() = initializer.contentTabBottomNavigationViewModel.resetTabs
            .asFlow().filterNotNull()

    private val contentRefreshCollector: ContentRefreshCollector
        get() = ContentRefreshCollector(initializer)

    private class ContentRefreshCollector(
        private val initializer: ContentInitializer
    ) {

        suspend fun emit(value: ResetTab) {
            var consumed = false
            val viewModel =
                initializer.pipelineContentController.contentStateFlow.value
            viewModel?.let {
                // Only an explicit false counts here. A null updateVisible, like a missing view
                // model, leaves consumed false and leads to the index update.
                if (viewModel.updateVisible.value == false) {
                    viewModel.scope.launch {
                        ScrollToTopCoroutine(viewModel).run()
                    }
                    consumed = true
                }
            }
            if (!consumed) {
                initializer.multi.coroutineScope.launch {
                    UpdateActiveIndexJob(
                        initializer.multi,
                        value.tabIndex,
                        true
                    )()
                }
            }
        }


    }

}
