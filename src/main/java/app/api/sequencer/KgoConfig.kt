/*
 * Decodes a site configuration in which every field is optional; a missing pipeline state means a
 * single pipeline, and missing groups an empty map.
 */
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
    val navigationGroups: Map<String, NavigationGroup> = emptyMap(),
) {
    /** A group of pages; its link's title is the URL of the page the group's pages go back to. */
    @Serializable
    data class NavigationGroup(val link: Link? = null)

    /**
     * A link carries only a title, which decodes to null when it is absent.
     */
    @Serializable
    data class Link(val title: String? = null)
}
