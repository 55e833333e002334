/*
 * Delegates to TordelorUtils.openUrl, so null or empty URLs are ignored and a missing app is only
 * logged.
 */
package utils

import android.content.Context
import tordelor.utils.TordelorUtils

/** Hands URLs the app does not show itself to whichever app takes them. */
object Utils {
  fun launchAppForUrl(context: Context, url: String?) = TordelorUtils.openUrl(context, url)
}
