package app.api.sequencer

import kotlinx.serialization.Serializable

/**
 * A site's configuration: its URLs, whether it needs a login, and its tabs.
 */
@Serializable
data class KgoConfig(
    val appUrl: String? = null,
    val rootUrl: String? = null,
    val renviTro: String? = null,
    val url: String? = null,
    val authentication: Authentication? = null,
    val pipelineState: KgoPipelineState = SinglePipeline,
)
