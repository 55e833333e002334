/*
 * Used as a flow block, it emits the one root view it holds to the collector and returns.
 */
package events

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/** A flow block that emits the screen's root view. */
class RootViewEmitter(private val root: View) : suspend (FlowCollector<View>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<View>) = collector.emit(root)
}
