/*
 * Exposes the suspending ActivityLifecycleMonitor.getActivity as a plain one-argument function on
 * a continuation, bound to one monitor instance.
 */
package app.dependencies

import app.activity.ActivityLifecycleMonitor
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.FunctionReferenceImpl

internal class GetActivityFunction(receiver: Any?): FunctionReferenceImpl(
    1,
    receiver,
    ActivityLifecycleMonitor::class.java,
    "getActivity",
    "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0
), Function1<Continuation<*>, Any?> {
    // Runs the suspending getActivity on the given continuation; the result may be COROUTINE_SUSPENDED
    @Suppress("UNCHECKED_CAST")
    override fun invoke(continuation: Continuation<*>): Any? {
        // Starts getActivity on the caller's thread with no dispatcher interception, returning its
        // value directly or COROUTINE_SUSPENDED.
        return (receiver as ActivityLifecycleMonitor)::getActivity.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
    }
}
