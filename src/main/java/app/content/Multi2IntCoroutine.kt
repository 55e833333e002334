package app.content

class Multi2IntCoroutine(
	private val multi2: PipelineContentController
) {
	suspend operator fun invoke(i: Int) {
		// There is no bounds check here; i must index an existing tab.
		multi2.tabbedContentViewModel.selectedTab.postValue(i)
	}
}
