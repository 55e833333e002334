/*
 * Its suspending invoke awaits the monitor's getActivity and hands back the result as Any?.
 */
package app.dependencies

import app.activity.ActivityLifecycleMonitor

private class ActivityGetterFunction7(private val owner: ActivityLifecycleMonitor) {
    suspend operator fun invoke(): Any? = owner.getActivity()
}
