/*
 * Chooses one target string from the link, turns it into a view intent or a package launch intent,
 * and reports whether an activity was started.
 */
package tordelor.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import logging.Logger
import renvitro.RenviTro

/** Opens a link in the native app it names, if that app is installed. */
object ExternalAppLauncher {
  /**
   * Opens _renvitro_nativeappreference, else the native app URL, else the plain URL: a URL is
   * viewed, a bare package name is launched. Returns false when nothing could be started.
   */
  fun open(activity: Activity, renviTro: RenviTro): Boolean {
    // The first non-null of the three is used, even if a later one would have worked.
    val target = renviTro.getParameter("_renvitro_nativeappreference")
      ?: renviTro.nativeAppUrl ?: renviTro.plainUrl ?: return false
    // "geo:0,0" has a scheme and is viewed; "a.b.app" has none and is treated as a package name.
    val intent = if (Uri.parse(target).scheme != null) {
      Intent(Intent.ACTION_VIEW, Uri.parse(target))
    } else {
      // The package manager returns null for a package that is not installed or has no launch
      // activity.
      activity.packageManager.getLaunchIntentForPackage(target) ?: return false
    }
    // Only ActivityNotFoundException is caught; it is logged and reported as false.
    return try {
      activity.startActivity(intent)
      true
    } catch (e: ActivityNotFoundException) {
      Logger.debug("No app to open $target")
      false
    }
  }
}
