/*
 * Dispatches a request for every pipeline except the active one, rereading the active index at
 * each step.
 */
package app.content

class RefreshAllButActiveTabJob(private val multi: MultiContentManager) {
    suspend operator fun invoke() {
        multi.stateFlow.value.pipelines.forEachIndexed { index, tab ->
            if (index != multi.stateFlow.value.activePipelineIndex) {
                multi.dispatchRequest(tab, true)
            }
        }
    }
}
