package app.content

import app.api.sequencer.SequencerRequest

class Modo4ContentRequestCoroutine(
	private val initializer: ContentInitializer
) {
	suspend operator fun invoke(request: SequencerRequest, url: String) {
		val name = request.name ?: ""
		// Ordinal 0 gives a loaded state and 1 a pending one; any other type throws.
		val pageMatcher = when (request.type.ordinal) {
			0 -> ContentState.ContentLoaded(
				name, initializer.classifyUrl(url), initializer.sessionManager.logFormatter()
			)
			1 -> ContentState.ContentPending(
				name, initializer.classifyUrl(url), initializer.sessionManager.logFormatter()
			)
			else -> throw NoWhenBranchMatchedException()
		}

		// A missing login state is passed as false.
		initializer.screenViewModel.updateContent(
			pageMatcher, initializer.sessionManager.logFormatter().loginState ?: false
		)
	}
}
