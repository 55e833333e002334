/*
 * Tracks the app's current activity and how many tracked activities are started, using
 * Application.ActivityLifecycleCallbacks. It publishes this both as data binding properties and as
 * shared flows. Create, start and resume make an eligible AppCompatActivity current, and they
 * complete any coroutine waiting in getActivity. Stop and destroy clear the current activity only
 * if it is the one being stopped or destroyed. The started count rises on start and falls on stop
 * for activities that are not UntrackedActivity, and setStartedCount derives
 * isActivityInForeground from it. startedActivities emits when the count goes from 0 to 1,
 * stoppedActivities when it goes from 1 to 0, and resumedActivities on each tracked resume.
 */
package app.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.BaseObservable
import binding.bindable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class ActivityLifecycleMonitor : BaseObservable(), Application.ActivityLifecycleCallbacks {

    // The numbers passed to bindable() are the data binding property ids.
    var isActivityInForeground by bindable(1, false)
        private set

    var currentActivity: AppCompatActivity? by bindable<AppCompatActivity?>(3, null)
        private set

    private var startedCount = 0
    /**
     * Shared by every getActivity caller that finds no usable current activity;
     * updateCurrentActivity completes it with the next eligible activity.
     */
    private var pendingActivity: CompletableDeferred<AppCompatActivity>? = null

    private fun updateCurrentActivity(activity: Activity) {
        val hostActivity = activity as? AppCompatActivity
        // An activity qualifies only if it is an AppCompatActivity, is not an UntrackedActivity,
        // and is neither finishing nor destroyed; any other activity leaves currentActivity
        // unchanged.
        if (hostActivity != null && hostActivity !is UntrackedActivity && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
            currentActivity = hostActivity
            pendingActivity?.complete(hostActivity)
            // Dropped once completed, so a later caller waits afresh and no gone activity is kept.
            pendingActivity = null
        }
    }

    private fun clearCurrentActivity(activity: Activity) {
        // Comparing against the current activity keeps a late stop of an older activity from
        // clearing a newer one that has already become current.
        if (currentActivity == activity)
            currentActivity = null
    }

    /**
     * The unbounded extra buffer lets tryEmit from the lifecycle callbacks succeed without
     * suspending; with no replay, events sent while nothing collects are lost.
     */
    private val _startedActivities = MutableSharedFlow<AppCompatActivity>(extraBufferCapacity = Int.MAX_VALUE)
    val startedActivities: SharedFlow<AppCompatActivity> = _startedActivities
    private val _stoppedActivities = MutableSharedFlow<AppCompatActivity>(extraBufferCapacity = Int.MAX_VALUE)
    val stoppedActivities: SharedFlow<AppCompatActivity> = _stoppedActivities
    private val _resumedActivities = MutableSharedFlow<AppCompatActivity>(extraBufferCapacity = Int.MAX_VALUE)
    val resumedActivities: SharedFlow<AppCompatActivity> = _resumedActivities

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        updateCurrentActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        updateCurrentActivity(activity)
        if (activity !is UntrackedActivity && activity is AppCompatActivity) _resumedActivities.tryEmit(activity)
    }

    @Synchronized
    override fun onActivityStarted(activity: Activity) {
        updateCurrentActivity(activity)
        if (activity !is UntrackedActivity) {
            // For example, the first tracked start moves the count from 0 to 1 and emits; a second
            // start moves it to 2 and emits nothing.
            setStartedCount(startedCount + 1)
            val count = startedCount
            if (activity is AppCompatActivity && count == 1)
                _startedActivities.tryEmit(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    @Synchronized
    override fun onActivityStopped(activity: Activity) {
        clearCurrentActivity(activity)
        if (activity !is UntrackedActivity) {
            // Stopping one of two started activities moves the count from 2 to 1 and emits
            // nothing; the last stop moves it from 1 to 0 and emits to stoppedActivities.
            setStartedCount(startedCount - 1)
            val count = startedCount
            if (activity is AppCompatActivity && count == 0)
                _stoppedActivities.tryEmit(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        clearCurrentActivity(activity)
    }

    @Synchronized
    fun setStartedCount(count: Int) {
        val oldValue = startedCount
        startedCount = count
        // 6 is the data binding property id notified for the started count
        if (oldValue != count) notifyPropertyChanged(6)
        isActivityInForeground = count > 0
    }

    /**
     * Returns the current activity at once if it is still alive. Otherwise it awaits the existing
     * pending deferred, or creates one, so concurrent callers resume together with the same
     * activity.
     */
    suspend fun getActivity(): AppCompatActivity {
        return coroutineScope {
            currentActivity?.takeIf { !it.isFinishing && !it.isDestroyed } ?: run {
                pendingActivity?.await() ?: run {
                    val pending = CompletableDeferred<AppCompatActivity>()
                    pendingActivity = pending
                    pending.await()
                }
            }
        }
    }
}
