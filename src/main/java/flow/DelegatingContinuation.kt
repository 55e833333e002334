/*
 * Wraps a continuation so that it shows a different coroutine context while every resume goes
 * straight to the wrapped one. The wrapped continuation also serves as the caller frame in
 * coroutine stack traces.
 */
package flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

internal class DelegatingContinuation<T>(
        private val delegate: Continuation<T>,
        override val context: CoroutineContext
) : Continuation<T>, CoroutineStackFrame {

    override val callerFrame: CoroutineStackFrame? get() = delegate as? CoroutineStackFrame

    override fun getStackTraceElement(): StackTraceElement? = null

    override fun resumeWith(result: Result<T>): Unit = delegate.resumeWith(result)
}
