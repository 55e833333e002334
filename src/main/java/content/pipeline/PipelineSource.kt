package content.pipeline

/** A tab's pipeline, as the pipeline state lists it. */
typealias PipelineSource = ExtendedContentRequestDependencies
