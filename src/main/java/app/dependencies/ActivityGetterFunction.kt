/*
 * Lets callers treat an ActivityLifecycleMonitor as a plain suspending function that returns the
 * current HostActivity.
 */
package app.dependencies

import activity.HostActivity
import app.activity.ActivityLifecycleMonitor

class ActivityGetterFunction(private val owner: ActivityLifecycleMonitor) : suspend () -> HostActivity {
    /**
     * Delegates to the suspending getActivity.
     */
    override suspend fun invoke(): HostActivity = owner.getActivity()
}
