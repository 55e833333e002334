/*
 * Suspending lookup of the current host activity through the lifecycle monitor; the result may be
 * null.
 */
package app.dependencies

import activity.HostActivity
import app.activity.ActivityLifecycleMonitor

class ActivityGetterRef(val owner: ActivityLifecycleMonitor) : suspend () -> HostActivity? {
    override suspend operator fun invoke(): HostActivity? {
        return owner.getActivity();
    }
}
