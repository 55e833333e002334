/*
 * A continuation that lets a restricted suspend lambda, passed as a plain two-argument function,
 * be started with an explicit receiver. The file-level suppression allows it to subclass the
 * standard library's internal RestrictedContinuationImpl. Unlike SuspendFunctionContinuation, it
 * takes no context argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

// Runs the block with its receiver on the first resume and passes the result through on the second
internal class RestrictedSuspendFunctionContinuation(
    completion: Continuation<Any?>,
    private val block: Function2<Any?, Continuation<Any?>, Any?>,
    private val receiver: Any?
) : RestrictedContinuationImpl(completion) {
    /**
     * 0 before the block runs, 1 after it suspends, 2 once finished; any further resume throws.
     */
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                // A failed first resume rethrows here, so the block never runs.
                result.getOrThrow()
                // If the block suspends, it returns COROUTINE_SUSPENDED, which leaves
                // invokeSuspend. Otherwise its value completes this continuation at once.
                block.invoke(receiver, this)
            }
            1 -> {
                // The second resume carries the block's result, passed on unchanged or rethrown.
                label = 2
                result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
        }
}
