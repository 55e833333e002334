/*
 * A suspending invoke forwards to the monitor's getActivity and returns the result typed as Any?.
 */
package app.dependencies

import app.activity.ActivityLifecycleMonitor

private class ActivityGetterFunction2(private val owner: ActivityLifecycleMonitor) {
    suspend operator fun invoke(): Any? {
        return owner.getActivity()
    }
}
