package app.dependencies

import app.activity.ActivityLifecycleMonitor

/**
 * Behaves like ActivityFetchRef and returns the monitor's current activity or null.
 */
class ActivityGetterRef(val h: ActivityLifecycleMonitor) : suspend () -> ActivityRef? {
    override suspend operator fun invoke(): ActivityRef? {
        return h.getActivity();
    }
}
