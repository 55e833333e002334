/*
 * Forwards each emitted value to a downstream collector by switching into the given context in
 * place, without dispatching. It relies on kotlinx internals that are only reachable because the
 * visibility checks are suppressed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.CoroutineContext

// Emits to the downstream collector in the given context without dispatching
internal class UndispatchedContextCollector<T>(
        downstream: FlowCollector<T>,
        private val context: CoroutineContext
) : FlowCollector<T> {

    /**
     * Computed once at construction and reused by every emit.
     */
    private val threadState = threadContextElements(context)
    private val emitRef: suspend (T) -> Unit = { value -> downstream.emit(value) }

    override suspend fun emit(value: T) =
            withContextUndispatched(context, value, threadState, emitRef)
}
