/*
 * Decodes the tab list, which defaults to no tabs; each tab needs a name.
 */
package app.api.sequencer

import kotlinx.serialization.Serializable

/** The app's tab navigation, as the hello gives it. */
@Serializable
data class TabList(val tabs: List<Tab> = emptyList()) {
    @Serializable
    data class Tab(val name: String)
}
