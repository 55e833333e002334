package app.content

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy

class Multi2InitCoroutine(
	private val multi2: PipelineContentController
) {
	suspend operator fun invoke() {
		// Only a change to pipelines or the login hash restarts the update; collectLatest cancels
		// an unfinished update when one arrives.
		multi2.pipelineStateFlow
			.distinctUntilChangedBy(ContentItemToPairMapper::invoke)
			.collectLatest { state ->
				coroutineScope {
					UpdatePipelinesCoroutine(multi2, state)()
				}
			}
	}

	object ContentItemToPairMapper {
		operator fun invoke(pipelineState: PipelineState) =
			Pair(pipelineState.pipelines, pipelineState.loginStateHash)
	}
}
