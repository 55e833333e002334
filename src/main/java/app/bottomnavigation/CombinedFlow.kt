/*
 * Merges the tabs' badge flows into one list flow, kept in array order, which emits again whenever
 * any flow changes.
 */
package app.bottomnavigation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class CombinedFlow(val flows: Array<Flow<BadgeState>>) : Flow<List<BadgeState>> {
    override suspend fun collect(collector: FlowCollector<List<BadgeState>>) {
        combine(*flows) { states -> states.toList() }.collect(collector)
    }
}
