/*
 * Holds at most one Custom Tabs service connection per instance. attach binds to the browser
 * package that BrowserPackages finds and warms the browser up once the service connects. detach
 * unbinds it and clears the field, so a later attach binds again.
 */
package login.biometric

import android.app.Activity
import android.content.ComponentName
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import tordelor.utils.BrowserPackages

/** A connection to the Custom Tabs browser, bound to an activity so the browser warms up. */
class CustomTabSession {
  private var connection: CustomTabsServiceConnection? = null

  /** Binds to the preferred Custom Tabs browser, if one is installed; false when none is bound. */
  fun attach(activity: Activity): Boolean {
    // A repeated attach reports success without binding a second time.
    if (connection != null) return true
    val packageName = BrowserPackages.findCustomTabsPackage(activity) ?: return false
    val newConnection = object : CustomTabsServiceConnection() {
      override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        client.warmup(0L)
      }

      override fun onServiceDisconnected(name: ComponentName?) {}
    }
    // The connection is kept only when the bind succeeds, so detach never unbinds a failed bind.
    return CustomTabsClient.bindCustomTabsService(activity, packageName, newConnection).also { bound ->
      if (bound) connection = newConnection
    }
  }

  /** Unbinds what attach bound. */
  fun detach(activity: Activity) {
    connection?.let { activity.unbindService(it) }
    connection = null
  }
}
