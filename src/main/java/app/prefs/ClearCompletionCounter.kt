/*
 * Counts down a shared AtomicInteger on each callback, ignoring the reported value. The callback
 * that reaches zero runs onDone, so with remaining at 3, the third callback runs it.
 */
package app.prefs

import android.webkit.ValueCallback
import java.util.concurrent.atomic.AtomicInteger

/** Runs [onDone] once every one of [remaining] clears has reported that it is done. */
class ClearCompletionCounter(private val remaining: AtomicInteger, private val onDone: () -> Unit) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
        if (remaining.decrementAndGet() == 0) onDone()
    }
}
