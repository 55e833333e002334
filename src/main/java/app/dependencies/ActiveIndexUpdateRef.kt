/*
 * Forwards each new active index to the owner's startPipelineJob, starting a pipeline job for it.
 */
package app.dependencies

import app.content.MultiContentManager

class ActiveIndexUpdateRef(private val owner: MultiContentManager) : (Int) -> Unit {
    override fun invoke(newIndex: Int) {
        owner.startPipelineJob(newIndex)
    }
}
