/*
 * Maps a stream of nullable counts to badge states, one per input. Null or 0 gives BadgeHidden,
 * and any other value, negatives included, gives BadgeCount with that value; for example, 3 gives
 * BadgeCount(3).
 */
package app.content

import app.bottomnavigation.BadgeState
import app.bottomnavigation.BadgeState.BadgeCount
import app.bottomnavigation.BadgeState.BadgeHidden
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BottomNavFlowMapper(private val source: Flow<Int?>) : Flow<BadgeState> {
    override suspend fun collect(collector: FlowCollector<BadgeState>) {
        val inner = object : FlowCollector<Int?> {
            override suspend fun emit(value: Int?) {
                collector.emit(
                    if (value == null || value == 0) BadgeHidden
                    else BadgeCount(value)
                )
            }
        }
        source.collect(inner)
    }
}
