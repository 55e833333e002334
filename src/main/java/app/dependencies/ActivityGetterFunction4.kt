/*
 * Its suspending invoke forwards to getActivity on the monitor and widens the result to Any?.
 */
package app.dependencies

import app.activity.ActivityLifecycleMonitor

private class ActivityGetterFunction4(private val owner: ActivityLifecycleMonitor) {
    suspend operator fun invoke(): Any? = owner.getActivity()
}
