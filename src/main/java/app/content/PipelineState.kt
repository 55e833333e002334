/*
 * Lists the pipelines and which one is active. activePipeline is null when activePipelineIndex is
 * out of range, for example -1 or the list size.
 */
package app.content

import content.pipeline.ExtendedContentRequestDependencies

data class PipelineState(
        val pipelines: List<ExtendedContentRequestDependencies>,
        val activePipelineIndex: Int,
        val loginStateHash: String? = null ) {
    val activePipeline get() = pipelines.getOrNull(activePipelineIndex)
}
