package app.content

import app.api.sequencer.SequencerRequest
import kotlinx.coroutines.launch

class Modo4InitializeStepCoroutine(
	private val request: SequencerRequest,
	private val initializer: ContentInitializer
) {
	suspend operator fun invoke() {
		val contentRequest = request.url?.let(ContentRequest.Factory::create2)
		val multi = initializer.multi
		// Only requests of the first type with a valid content request are enqueued
		if (request.type.ordinal != 1 && contentRequest != null) {
			// Pipeline work is launched in the controller's scope, so this returns without waiting
			// for it; the request is enqueued right after.
			multi.coroutineScope.launch {
				multi.addContentRequestToPipeline()
			}
			multi.enqueueContentRequest(contentRequest)
		}
		else {
			multi.coroutineScope.launch {
				multi.startPipelineJob()
			}
		}
	}
}
