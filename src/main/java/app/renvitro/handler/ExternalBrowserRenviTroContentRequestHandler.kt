/*
 * Opens external, native-app requests flagged with _renvitro_externalbrowser=1 outside the web
 * view, choosing the route from the _renvitro_nativebrowser parameter. handle launches a coroutine
 * that first obtains an activity and the current toolbar colour. It then does nothing for internal
 * values, opens a Custom Tab, tries a native app, or falls back to the system browser or to a
 * MIME-type check. The request is reported Handled as soon as the coroutine is launched, before
 * any of this work has run.
 */
package app.renvitro.handler

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import edu.umass.livingapp.R
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import tordelor.utils.TordelorUtils
import tordelor.utils.BrowserPackages
import tordelor.utils.ExternalAppLauncher
import tordelor.utils.ExternalTabCallbacks
import activity.HostActivity
import tordelor.utils.MimeUtils
import login.biometric.CustomTabSession
import welbemex.tordelor.application.TordelorApplication

class ExternalBrowserRenviTroContentRequestHandler(
  private val coroutineScope: CoroutineScope,
  private val activityProvider: suspend () -> HostActivity,
  private val topNavigationBarThemeBackgroundColor: StateFlow<Int?>
) : ContentRequestHandler {

  /**
   * Claims only requests that are external, native-app and explicitly flagged with
   * _renvitro_externalbrowser set to "1".
   */
  override fun canHandle(contentRequest: ContentRequest): Boolean {
    return with(contentRequest.renviTro) {
      (isExternal && isNativeApp && getParameter("_renvitro_externalbrowser") == "1").also {
        TordelorLog.debug(LogMessage.build("canHandleContentRequest: ", it))
      }
    }
  }

  override fun handle(contentRequest: ContentRequest): ContentRequestAction {
    HandlerLog.trace(this, contentRequest)
    coroutineScope.launch {

      // activityProvider is a suspend call, so the whole flow runs inside the coroutine, and
      // nothing opens until an activity is returned.
      val activity = activityProvider()
      val renviTro = contentRequest.renviTro
      // first() takes the colour the StateFlow holds right now. This value is null when no theme
      // colour is set.
      val toolbarColor = topNavigationBarThemeBackgroundColor.first()

      TordelorLog.debug("open external type")
      if (renviTro.isSupported("_renvitro_nativebrowser")) {
        val nativeBrowser = renviTro.getParameter("_renvitro_nativebrowser")!!
        when (nativeBrowser) {
          "internal", "internal_page" -> {
            return@launch
          }
          "external_embedded" -> {
            val url = renviTro.plainUrl

            TordelorLog.debug("new tab: $url")

            // The session is attached to the activity, and callbacks tied to that activity and
            // session are registered application-wide before the tab is launched.
            val customTabSession = CustomTabSession()
            customTabSession.attach(activity)
            TordelorApplication.instance.registerActivityLifecycleCallbacks(
              ExternalTabCallbacks(activity, customTabSession)
            )
            val intent = Intent("android.intent.action.VIEW")
            val extras = Bundle()
            // Under the Custom Tabs protocol, a SESSION extra makes the VIEW intent a Custom Tab
            // request even when the binder is null.
            extras.putBinder("android.support.customtabs.extra.SESSION", null)
            intent.putExtras(extras)
            // Example: when the StateFlow holds null, the toolbar uses
            // R.color.defaultNavbarBackgroundColor instead.
            intent.putExtra(
              "android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor
                ?: activity.resources.getColor(R.color.defaultNavbarBackgroundColor)
            )
            intent.putExtra(
              "android.support.customtabs.extra.TITLE_VISIBILITY",
              CustomTabsIntent.SHOW_PAGE_TITLE
            )
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
            TordelorLog.debug("open tab")
            val uri: Uri = Uri.parse(url)
            // When no installed browser offers Custom Tabs, the URL is passed to openUrl instead,
            // and the prepared intent is dropped.
            val packageName: String? = BrowserPackages.findCustomTabsPackage(activity)
            if (packageName == null) {
              TordelorUtils.openUrl(activity, url)
              TordelorLog.debug("fallback to system browser for login!")
              return@launch
            }
            // Setting the package and data sends the intent to the chosen Custom Tabs browser
            // rather than to any handler of the URL.
            intent.setPackage(packageName)
            intent.setData(uri)
            ContextCompat.startActivity(activity, intent, null)
            return@launch
          }
          "external_app" -> {
            // The native app is tried only when the URL sets _renvitro_nativeappreference.
            // Otherwise, or if open returns false, the plain URL is opened.
            if (renviTro.isSupported("_renvitro_nativeappreference") && ExternalAppLauncher.open(
                activity,
                renviTro
              )
            ) {
              return@launch
            }
            TordelorUtils.openUrl(activity, renviTro.plainUrl)
            return@launch
          }
        }
      }
      // Absent or unrecognised _renvitro_nativebrowser values fall through to this check.
      if (renviTro.getParameter("_renvitro_externalbrowser") == "1") {
        TordelorLog.debug("calling external browser")
        TordelorUtils.openUrl(activity, renviTro.plainUrl)
      } else {
        val target = renviTro.target
        val singleton = MimeTypeMap.getSingleton()
        // getFileExtensionFromUrl gives an empty string when target has no recognisable extension,
        // so the MIME lookup below is skipped.
        val fileExtensionFromUrl =
          MimeTypeMap.getFileExtensionFromUrl(target)
        var fromExtension: String? = null
        if (!TextUtils.isEmpty(fileExtensionFromUrl)) {
          fromExtension = singleton.getMimeTypeFromExtension(
            fileExtensionFromUrl
          )
        }
        // Only a recognised MIME type that is not listed in MimeUtils.types is opened externally
        var openExternally = false
        // Both the extension and its MIME type must be non-empty; an extension unknown to
        // MimeTypeMap leaves openExternally false.
        if (!TextUtils.isEmpty(fileExtensionFromUrl) && !TextUtils.isEmpty(
            fromExtension
          )
        ) {
          // Example: a target ending in .pdf maps to application/pdf. If MimeUtils.types does not
          // contain that type, the URL opens externally; if it does, nothing opens.
          if (!MimeUtils.types.contains(fromExtension!!.lowercase(Locale.getDefault()))) {
            TordelorLog.debug("type guess? $fromExtension")
            openExternally = true
          }
        }
        if (openExternally) {
          TordelorLog.debug("calling external browser")
          TordelorUtils.openUrl(activity, renviTro.plainUrl)
        }
      }
    }
    // Handled is returned before the coroutine finishes, so failures inside it never change the
    // pipeline's result.
    return ContentRequestAction.Handled
  }
}
