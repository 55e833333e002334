/*
 * Bundles what content view models and their jobs need, so a job can bring every member into scope
 * with one with block, as InternalBrowserInitJob does to reach onLinkClick. It holds the coroutine
 * scope, several incoming event flows, a link-click callback, a factory that builds a message
 * handler from a scope and callback, and a suspend sender keyed by path.
 */
package app.content.viewmodel

import app.activity.ActivityLifecycleMonitor
import app.activity.ActivityResult
import app.message.Message
import app.message.MessageHandler
import app.message.TransientMessageHelper
import app.resources.ResourceProvider
import app.theme.SiteTheme
import app.webview.PageRefreshOptions
import app.webview.UpdatedContentMessageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ViewModelDependencies(
    val coroutineScope: CoroutineScope,
    val resourceProvider: ResourceProvider,
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    val activityResult: Flow<ActivityResult>,
    val transientMessageHelper: TransientMessageHelper,
    val siteTheme: Flow<SiteTheme>,
    val cachedPageUpdates: Flow<PageRefreshOptions>,
    val updatedContentMessageRequests: Flow<UpdatedContentMessageRequest>,
    val onLinkClick: (url: String) -> Unit,
    val messageFactory: (coroutineScope: CoroutineScope, handler: (Message) -> Unit) -> MessageHandler,
    val sendMessage: suspend (path: String) -> Unit,
)
