/*
 * Collects the WebViews under a root view by passing a WebView type check to collectViews. It then
 * narrows the result to the WebView type.
 */
package app.activity

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import views.collectViews

class WebViewFinder(private val activityLifecycleMonitor: ActivityLifecycleMonitor) {
    private val coroutineScope: CoroutineScope = GlobalScope

    fun findWebViews(rootView: ViewGroup): Collection<WebView> {
        // The predicate already keeps only WebViews, so filterIsInstance removes nothing and only
        // changes the static type.
        return collectViews(rootView, IsWebViewPredicate).filterIsInstance<WebView>()
    }

    object IsWebViewPredicate : (View) -> Boolean {
        override fun invoke(v: View): Boolean {
            return v is WebView
        }
    }
}
