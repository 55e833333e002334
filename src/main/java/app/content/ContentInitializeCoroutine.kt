package app.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sets the selected tab to the active pipeline index of the given state.
 */
internal class ContentInitializeCoroutine(private val initializer: ContentInitializer) {
    suspend operator fun invoke(pipelineState: PipelineState) {
        val index = pipelineState.activePipelineIndex

        // The selected tab is written on the main thread. invoke returns without waiting for that
        // write.
        initializer.coroutineScope.launch(Dispatchers.Main) {
            initializer.contentTabBottomNavigationViewModel.selectedIndex.value = index
        }
    }
}
