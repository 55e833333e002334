/*
 * Sends a URL to whichever app takes an ACTION_VIEW for it.
 */
package tordelor.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import logging.Logger

/** Opens links outside the app: in the browser, or in the app that takes their scheme. */
object TordelorUtils {
  fun openUrl(context: Context, url: String?) {
    // Null or empty URLs are ignored without logging.
    if (url.isNullOrEmpty()) return
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
      context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
      Logger.debug("No app to open $url")
    }
  }
}
