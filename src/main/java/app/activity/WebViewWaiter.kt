/*
 * A layout listener that resumes a coroutine with the WebViews under rootView once at least one
 * WebView exists. It does not register itself, so the caller must add it to rootView. Each layout
 * change searches the whole tree again, and an empty result leaves the listener in place.
 */
package app.activity

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import kotlinx.coroutines.CancellableContinuation

class WebViewWaiter(
    private val webViewFinder: WebViewFinder,
    private val rootView: ViewGroup,
    val continuation: CancellableContinuation<Collection<WebView>>
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val result = webViewFinder.findWebViews(rootView)
        if (result.isNotEmpty()) {
            // The listener removes itself before resuming, so later layouts cannot resume the same
            // continuation a second time.
            rootView.removeOnLayoutChangeListener(this)
            continuation.resumeWith(Result.success(result))
        }
    }
}
