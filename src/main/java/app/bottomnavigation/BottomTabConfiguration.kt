/*
 * Pairs a content tab with its badge flow; by default the badge stays hidden.
 */
package app.bottomnavigation

import app.content.ContentTabConfiguration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

data class BottomTabConfiguration(
    val contentTabConfiguration: ContentTabConfiguration,
    val badgeConfiguration: Flow<BadgeState> = flowOf(BadgeState.BadgeHidden)
)
