/*
 * Starts an activity for a result, which comes back to the calling activity's onActivityResult
 * under the same request code.
 */
package launcher

import android.app.Activity
import android.content.Intent

/** Starts activities whose result comes back to the starting activity. */
object IntentLauncher {
  fun startForResult(activity: Activity, intent: Intent, requestCode: Int) =
    activity.startActivityForResult(intent, requestCode)
}
