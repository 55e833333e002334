/*
 * Rebuilds the pipeline wiring whenever the controller's pipelines or login state hash change,
 * keeping at most one wiring alive at a time.
 */
package app.content

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy

class PipelineContentInitCoroutine(
	private val controller: PipelineContentController
) {
	suspend operator fun invoke() {
		// Only a change to pipelines or the login hash restarts the update; collectLatest cancels
		// an unfinished update when one arrives.
		controller.pipelineStateFlow
			.distinctUntilChangedBy(ContentItemToPairMapper::invoke)
			.collectLatest { state ->
				coroutineScope {
					// coroutineScope makes the update's launched collectors children here, so
					// collectLatest cancels them all together when the next state arrives.
					UpdatePipelinesCoroutine(controller, state)()
				}
			}
	}

	/**
	 * A change of the active index alone leaves this pair equal, so it does not restart anything.
	 */
	object ContentItemToPairMapper {
		operator fun invoke(pipelineState: PipelineState) =
			Pair(pipelineState.pipelines, pipelineState.loginStateHash)
	}
}
