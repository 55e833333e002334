/*
 * Handles two WebChromeClient requests from a page. Entering and leaving fullscreen video are
 * forwarded to fullscreenViewHandler. File picking runs in a coroutine on scope: it starts a
 * chooser from the current activity, then waits on the shared activity results for the chooser's
 * request code.
 */
package app.webview

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.activity.ActivityLifecycleMonitor
import app.activity.ActivityResult
import app.resources.ResourceProvider
import edu.umass.livingapp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The web view's chrome client: shows the page's fullscreen view in the container, and picks the
 * files a page asks for through the current activity.
 */
class WebChromeUpdate(
    private val scope: CoroutineScope,
    private val resourceProvider: ResourceProvider,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val activityResults: Flow<ActivityResult>,
    private val fullscreenViewHandler: (View?) -> Unit
) : WebChromeClient() {

    /**
     * Set by onShowCustomView and released in onHideCustomView, which must tell the web view that
     * its custom view is gone.
     */
    private var customViewCallback: CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        customViewCallback = callback
        fullscreenViewHandler(view)
    }

    override fun onHideCustomView() {
        // The container drops the fullscreen view first, and only then is the web view told that
        // the view is hidden.
        fullscreenViewHandler(null)
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    // The chosen files, or null when the chooser is cancelled, go back to the page.
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // The coroutine runs on scope, so this method returns at once, before any file is chosen.
        scope.launch {
            val activity = activityLifecycleMonitor.getActivity()
            val chooser = Intent.createChooser(fileChooserParams.createIntent(), resourceProvider.getString(R.string.choose_file))
            activity.startActivityForResult(chooser, FILE_CHOOSER_REQUEST_CODE)
            // Waits for the first result that carries the chooser's request code and ignores
            // results meant for other requests.
            val result = activityResults.first { it.requestCode == FILE_CHOOSER_REQUEST_CODE }
            filePathCallback.onReceiveValue(FileChooserParams.parseResult(result.resultCode, result.data))
        }
        // Returning true tells the web view that filePathCallback will be called, which happens
        // here once the coroutine finishes.
        return true
    }

    companion object {
        /**
         * Other startActivityForResult calls in the same activity must use different codes to keep
         * their results apart.
         */
        const val FILE_CHOOSER_REQUEST_CODE = 31
    }
}
