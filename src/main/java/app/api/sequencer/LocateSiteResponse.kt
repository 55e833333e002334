package app.api.sequencer

import kotlinx.serialization.Serializable

/**
 * The site nearest to the device, or none when no location was sent.
 */
@Serializable
data class LocateSiteResponse(val site: SitesResponse.Site? = null)
