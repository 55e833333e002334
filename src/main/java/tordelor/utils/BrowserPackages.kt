package tordelor.utils

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient

/** Finds the installed browsers that can show Custom Tabs. */
object BrowserPackages {
  /** The preferred Custom Tabs browser's package, or null when none is installed. */
  fun findCustomTabsPackage(context: Context): String? = CustomTabsClient.getPackageName(context, null)
}
