/*
 * Its suspending invoke delegates to the monitor's getActivity and returns the result as Any?.
 */
package app.dependencies

import app.activity.ActivityLifecycleMonitor

private class ActivityGetterFunction6(private val owner: ActivityLifecycleMonitor) {
    suspend operator fun invoke(): Any? = owner.getActivity()
}
