package app.dependencies

import app.activity.ActivityLifecycleMonitor

private class ActivityGetterFunction(private val owner: ActivityLifecycleMonitor) {
    /**
     * Delegates to the suspending getActivity; callers must cast the Any? result.
     */
    suspend operator fun invoke(): Any? = owner.getActivity()
}
