/*
 * Holds one menu link's display fields, and each of them may be null.
 */
package app.api.sequencer

data class MenuLink(
    val id: String?,
    val title: String?,
    val subtitle: String?,
    val linkUrl: String?,
    val iconUrl: String?,
    val iconImageDescription: String?,
)
