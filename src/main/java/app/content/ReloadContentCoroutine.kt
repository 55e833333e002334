/*
 * Asks the controller's current content state to load its content again.
 */
package app.content

class ReloadContentCoroutine(
	private val controller: PipelineContentController
) {

	suspend operator fun invoke() {
		// Reloads the current content state; does nothing while the state is null.
		controller.contentStateFlow.value?.loadContent()
	}

}
