package app.content

import content.pipeline.PipelineSource

/**
 * Usable as a plain function. It returns the state's pipelines list as is.
 */
object PipelinesSelector :
    (PipelineState) -> List<PipelineSource> {

    override fun invoke(pipelineState: PipelineState) =
        pipelineState.pipelines

}
