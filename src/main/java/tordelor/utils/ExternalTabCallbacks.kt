/*
 * Registered as application-wide lifecycle callbacks, it waits for its own activity's destruction,
 * then detaches the tab session and unregisters itself.
 */
package tordelor.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import login.biometric.CustomTabSession

/** Lets go of a Custom Tab session when the activity that opened it is destroyed. */
class ExternalTabCallbacks(
  private val activity: Activity,
  private val customTabSession: CustomTabSession,
) : Application.ActivityLifecycleCallbacks {

  override fun onActivityDestroyed(activity: Activity) {
    // Lifecycle callbacks fire for every activity in the app, so others are ignored by identity.
    if (activity !== this.activity) return
    customTabSession.detach(activity)
    // Unregistering stops further callbacks and drops the application's reference to this object
    // and its activity.
    activity.application.unregisterActivityLifecycleCallbacks(this)
  }

  /**
   * The other lifecycle events need no action.
   */
  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
  override fun onActivityStarted(activity: Activity) {}
  override fun onActivityResumed(activity: Activity) {}
  override fun onActivityPaused(activity: Activity) {}
  override fun onActivityStopped(activity: Activity) {}
  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
