/*
 * Forces each new current activity into portrait orientation when its is_tablet boolean resource
 * is false. At construction it registers a property-changed callback on the
 * ActivityLifecycleMonitor and reacts only to property id 3, which is currentActivity. An
 * IllegalStateException from setting requestedOrientation is logged and then ignored, so a failed
 * lock does not stop the callback. Activities on tablets keep whatever orientation they request.
 */
package app.activity

import android.content.pm.ActivityInfo
import androidx.databinding.Observable
import callbacks.PropertyChangedCallback
import edu.umass.livingapp.R
import logging.Logger

class OrientationLocker(private val activityLifecycleMonitor: ActivityLifecycleMonitor) {
    init {
        activityLifecycleMonitor.addOnPropertyChangedCallback(PropertyChangedCallback(OrientationLockCallback()))
    }

    private inner class OrientationLockCallback : (Observable, Int) -> Unit {
        override fun invoke(monitor: Observable, field: Int) {
            when (field) {
                // data binding property id of currentActivity
                3 -> {
                    val activity = activityLifecycleMonitor.currentActivity
                    // The callback also fires when currentActivity becomes null on stop or
                    // destroy; those changes are skipped here.
                    if (activity != null) {
                        if (!activity.resources.getBoolean(R.bool.is_tablet)) {
                            try {
                                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            } catch (e: IllegalStateException) {
                                Logger.log("Unable to lock orientation, message: ${e.message}")
                            }
                        }
                    }
                }
            }
        }
    }
}
