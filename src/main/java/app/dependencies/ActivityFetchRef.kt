package app.dependencies

import app.activity.ActivityLifecycleMonitor

/**
 * Exposes the monitor's activity lookup as a suspend function, which may yield null.
 */
class ActivityFetchRef(private val h: ActivityLifecycleMonitor) : suspend () -> ActivityRef? {
    override suspend operator fun invoke(): ActivityRef? = h.getActivity()
}
