/*
 * Registers itself with the lifecycle monitor when constructed and turns each foreground change
 * into a background or foreground call with the current time.
 */
package app.applock

import android.os.SystemClock
import androidx.databinding.Observable
import app.activity.ActivityLifecycleMonitor

/**
 * Tells [appLock] when the app goes to the background and when it comes back, as the monitor's
 * foreground property (binding id 1) changes.
 */
class AppLockTimeoutWatcher(private val monitor: ActivityLifecycleMonitor, private val appLock: AppLock) :
    Observable.OnPropertyChangedCallback() {
    init {
        monitor.addOnPropertyChangedCallback(this)
    }

    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        if (propertyId != 1) return
        // elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes, so time
        // spent asleep counts as time away.
        val now = SystemClock.elapsedRealtime()
        if (monitor.isActivityInForeground) appLock.onForeground(now) else appLock.onBackground(now)
    }
}
