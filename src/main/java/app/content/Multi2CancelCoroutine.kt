package app.content

class Multi2CancelCoroutine(
	private val multi2: PipelineContentController
) {

	suspend operator fun invoke() {
		// Reloads the current content state; does nothing while the state is null.
		multi2.contentStateFlow.value?.loadContent()
	}

}
