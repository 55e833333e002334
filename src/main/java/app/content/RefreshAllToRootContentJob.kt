/*
 * Selects pipeline 0 with loading forced, then dispatches a request for each pipeline other than
 * the one active at that point.
 */
package app.content

class RefreshAllToRootContentJob(private val multi: MultiContentManager) {
    suspend operator fun invoke() {
        multi.selectPipeline(0, shouldLoad = true, forceLoad = true)
        multi.stateFlow.value.pipelines.forEachIndexed { index, tab ->
            if (index != multi.stateFlow.value.activePipelineIndex) {
                multi.dispatchRequest(tab, true)
            }
        }
    }
}
