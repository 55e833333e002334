package app.content

import content.pipeline.PipelineSource

/**
 * loginStateHash stays null unless the caller supplies one.
 */
data class PipelineState(
        val pipelines: List<PipelineSource>,
        val activePipelineIndex: Int,
        val loginStateHash: String? = null ) {
    val activePipeline get() = pipelines.getOrNull(activePipelineIndex)
}
