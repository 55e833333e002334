/*
 * Decodes the pipeline layout by its "type" key: "multi" carries a list of pipelines, "single"
 * carries nothing.
 */
package app.api.sequencer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How a site's content is split: into tabs, each its own pipeline, or one pipeline.
 */
@Serializable
sealed class KgoPipelineState

@Serializable
@SerialName("multi")
data class MultiPipeline(val pipelines: List<Pipeline>) : KgoPipelineState() {
    /**
     * Nullable fields without defaults must still appear in the JSON, even if only as null.
     */
    @Serializable
    data class Pipeline(val id: String?, val title: String?, val rootUrl: String?, val tabName: String?)
}

@Serializable
@SerialName("single")
object SinglePipeline : KgoPipelineState()
