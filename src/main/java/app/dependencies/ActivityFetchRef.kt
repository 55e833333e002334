/*
 * Suspends until the lifecycle monitor hands back the current host activity, which may be null.
 */
package app.dependencies

import activity.HostActivity
import app.activity.ActivityLifecycleMonitor

class ActivityFetchRef(private val owner: ActivityLifecycleMonitor) : suspend () -> HostActivity? {
    override suspend operator fun invoke(): HostActivity? = owner.getActivity()
}
