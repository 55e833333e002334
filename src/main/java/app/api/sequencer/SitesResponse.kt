/*
 * Decodes the site list; a site without an id or url fails to decode, while its title and
 * coordinates may be absent.
 */
package app.api.sequencer

import kotlinx.serialization.Serializable

/**
 * The sites the app can switch between.
 */
@Serializable
data class SitesResponse(val sites: List<Site> = emptyList()) {
    @Serializable
    data class Site(
        val id: String,
        val title: String? = null,
        val url: String,
        val latitude: Double? = null,
        val longitude: Double? = null,
    )
}
