/*
 * Its suspending invoke calls getActivity on the monitor and returns the result, typed as Any?.
 */
package app.dependencies

import app.activity.ActivityLifecycleMonitor

private class ActivityGetterFunction8(private val owner: ActivityLifecycleMonitor) {
    suspend operator fun invoke(): Any? = owner.getActivity()
}
