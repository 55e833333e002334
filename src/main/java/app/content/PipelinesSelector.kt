/*
 * A function object that picks only the pipeline list out of a PipelineState.
 */
package app.content

import content.pipeline.ExtendedContentRequestDependencies

object PipelinesSelector :
    (PipelineState) -> List<ExtendedContentRequestDependencies> {

    override fun invoke(pipelineState: PipelineState) =
        pipelineState.pipelines

}
