/*
 * Suspending job that selects the pipeline at the given index.
 */
package app.content

class UpdateActiveIndexJob(private val multi: MultiContentManager, private val index: Int, private val animated: Boolean) {
    suspend operator fun invoke() {
        multi.selectPipeline(index, animated, false)
    }
}
