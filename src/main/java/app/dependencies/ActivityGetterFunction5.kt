/*
 * Its suspending invoke returns whatever the monitor's getActivity yields, as Any?.
 */
package app.dependencies

import app.activity.ActivityLifecycleMonitor

private class ActivityGetterFunction5(private val owner: ActivityLifecycleMonitor) {
    suspend operator fun invoke(): Any? = owner.getActivity()
}
