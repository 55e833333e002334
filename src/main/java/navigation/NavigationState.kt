/*
 * Bundles the content screen's navigation flows with a mutable snapshot that NavigationStateAction
 * writes and NavigationRestoreJob reads.
 */
package navigation

import app.bottomnavigation.BadgeState
import app.bottomnavigation.ResetTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import pipeline.NavigationSnapshot
import pipeline.NavigationStatus

/** The content screen's navigation: the tab events, the tab bar's badges, the status, and where it stands now. */
class NavigationState(
    val events: Flow<ResetTab>,
    val tabs: Flow<List<BadgeState>>,
    val statusSelection: Flow<NavigationStatus>,
) {
    /**
     * Stays null until the first snapshot is stored.
     */
    val current = MutableStateFlow<NavigationSnapshot?>(null)
}
