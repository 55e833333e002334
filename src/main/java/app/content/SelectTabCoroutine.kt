/*
 * Posts a tab index for the main thread; of several posts made before dispatch, only the last is
 * delivered.
 */
package app.content

class SelectTabCoroutine(
	private val controller: PipelineContentController
) {
	suspend operator fun invoke(index: Int) {
		// There is no bounds check here; index must name an existing tab.
		controller.tabbedContentViewModel.selectedTab.postValue(index)
	}
}
