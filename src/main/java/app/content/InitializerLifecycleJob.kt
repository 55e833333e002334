/*
 * Starts the content pipeline for the selected bottom navigation tab. Null selections and repeats
 * of the same index are dropped. collectLatest cancels a startPipelineJob call that is still
 * suspended when a different index arrives.
 */
package app.content

import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

internal class InitializerLifecycleJob(
    private val initializer: ContentInitializer
) {
    suspend fun run() {
        val selectedPageUpdater = SelectedPageUpdater(initializer)
        val selectedPageFlow =
            initializer.contentTabBottomNavigationViewModel.selectedIndex.asFlow()
                .filterNotNull()
                .distinctUntilChanged()
        selectedPageFlow.collectLatest(selectedPageUpdater::invoke)
    }

    private class SelectedPageUpdater(
        private val initializer: ContentInitializer
    ) {
        suspend operator fun invoke(position: Int) =
            initializer.multi.startPipelineJob(position)
    }
}
