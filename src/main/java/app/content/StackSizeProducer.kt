/*
 * Forwards content stack sizes into a producer channel by following each state that the
 * initializer's stateFlow emits.
 */
package app.content

import app.util.dependenciesOrNull
import kotlinx.coroutines.channels.ProducerScope

class StackSizeProducer(private val initializer: ContentInitializer) {

    suspend fun produce(scope: ProducerScope<Int>) {
        initializer.multi.stateFlow.collect inner@{ item ->
            val dependencies = item.dependenciesOrNull() ?: return@inner
            val contentRequest = dependencies.contentStack ?: return@inner
            val sizeState = contentRequest.sizeState ?: return@inner
            // The nested collect suspends, so the next stateFlow item is handled only after this
            // size flow finishes. Items without dependencies, a stack or a size state are skipped.
            sizeState.collect { scope.send(it) }
        }
    }
}
