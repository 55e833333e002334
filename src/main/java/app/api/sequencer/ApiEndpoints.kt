/*
 * Bundles six nullable endpoint strings into one value with data-class equality and copy.
 */
package app.api.sequencer

data class ApiEndpoints(
    val siteConfig: String?,
    val menus: String?,
    val locateSite: String?,
    val registerDevice: String?,
    val unregisterDevice: String?,
    val outboundLink: String?
)
