package app.content

import android.view.ViewGroup
import app.content.stack.ViewModelEntry
import app.content.viewmodel.WebViewInitJob
import app.content.viewmodel.ContentViewModel
import app.content.viewmodel.InternalBrowserControlFlow
import app.content.viewmodel.InternalBrowserControlViewModel
import app.content.viewmodel.InternalBrowserInitJob
import app.content.viewmodel.ControlNavigatorAdapter
import app.content.viewmodel.ControlViewModelCreator
import app.content.viewmodel.NavigationParentChangeHandler
import app.content.viewmodel.NavigatorAdapter
import app.content.viewmodel.PayloadMapper
import app.content.UrlRequestHandler
import app.content.viewmodel.WebContentViewModel
import app.content.viewmodel.ViewContainerUpdater
import app.content.viewmodel.WebViewViewModel
import app.toolbar.ToolbarUpdate
import app.webview.NavigationCallbacks
import app.webview.WebChromeUpdate
import content.pipeline.ContentRequestDependencies
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Builds the web content view model for one response and publishes it as the entry's and the
 * content's current model.
 */
internal class ContentRequestJob(
    private val viewModel: ContentViewModel,
    private val runner: ContentRequestRunner,
    private val response: Response,
    private val entry: ViewModelEntry,
    private val pipeline: ContentRequestDependencies,
    private val request: ContentRequest,
    private val isActivePipeline: (ContentRequestDependencies) -> Boolean,
    private val updateToolbar: suspend (String) -> Unit,
    private val getFullScreenViewContainer: () -> ViewGroup?
) {

    suspend fun run() {
        val content = viewModel.content
        val webContentViewModelCreator = runner.webContentViewModelCreator
        // Response data is prepared on the IO dispatcher, off the caller's thread.
        val webContentData = withContext(Dispatchers.IO) { webContentData(response) }
        val pipelineScope = entry.scope
        val renviTro = request.renviTro

        val internalBrowserControlFlow =
            InternalBrowserControlFlow(
                webContentViewModelCreator.siteTheme)
        val internalBrowserControlViewModel =
            InternalBrowserControlViewModel(internalBrowserControlFlow)

        // The toolbar state uses the same siteTheme instance as the browser control flow.
        val toolbarViewModelContentState = webContentViewModelCreator.siteTheme
        val pageRefreshOptions = webContentViewModelCreator.cachedPageUpdates
        val updatedContentMessageRequest =
            webContentViewModelCreator.updatedContentMessageRequests
        val resourceProvider = webContentViewModelCreator.resourceProvider

        val transientMessageHelper =
            webContentViewModelCreator.transientMessageHelper
        val navigatorAdapter =
            ControlNavigatorAdapter(webContentViewModelCreator, pipeline)
        val makeDownloadRequest =
            webContentViewModelCreator.sendMessage
        val payloadMapper = PayloadMapper(webContentViewModelCreator, pipelineScope)
        val webViewViewModel = WebViewViewModel(
            pipelineScope,
            webContentData,
            toolbarViewModelContentState,
            pageRefreshOptions,
            updatedContentMessageRequest,
            resourceProvider,
            transientMessageHelper,
            navigatorAdapter,
            makeDownloadRequest,
            payloadMapper
        )

        val internalBrowserInitJob =
            InternalBrowserInitJob(
                internalBrowserControlViewModel,
                webViewViewModel,
                webContentViewModelCreator
            )
        // The init job is launched in the creator's scope, so run() continues without waiting for
        // it to finish.
        webContentViewModelCreator.coroutineScope.launch { internalBrowserInitJob() }
        val javaScriptPostInterceptHelper = pipeline.javaScriptPostInterceptHelper
        val controlViewModel = ControlViewModelCreator(
                webContentViewModelCreator,
                pipelineScope,
                webViewViewModel)
        val controlNavigatorAdapter =
            NavigatorAdapter(webContentViewModelCreator, pipeline)
        val contentContainerCallback =
            NavigationParentChangeHandler(pipeline)
        val updater = NavigationCallbacks(
            javaScriptPostInterceptHelper,
            controlViewModel,
            controlNavigatorAdapter,
            contentContainerCallback)
        // The navigation callbacks, chrome client and toolbar are all attached before the model is
        // published at the end of run().
        webViewViewModel.contentState.value = updater

        val childView2 =
            WebChromeUpdate(
                webViewViewModel.scope,
                webContentViewModelCreator.resourceProvider,
                webContentViewModelCreator.activityLifecycleMonitor,
                webContentViewModelCreator.activityResult,
            ViewContainerUpdater(
                webContentViewModelCreator, getFullScreenViewContainer))
        webViewViewModel.webChromeClient.value = childView2
        webViewViewModel.toolbarState.value =
            ToolbarUpdate(pipeline.javaScriptPostInterceptHelper)

        // The toolbar job runs in the web view model's scope, so it ends when that scope is
        // cancelled.
        webViewViewModel.scope.launch {
            WebViewInitJob(
                webViewViewModel,
                isActivePipeline,
                pipeline,
                updateToolbar,
                internalBrowserControlViewModel
            )(this)
        }

        val contentViewModel =
            WebContentViewModel(
                webViewViewModel,
                internalBrowserControlViewModel,
                renviTro)
        // Carry the pending count over from the entry's previous view model.
        entry.viewModel?.navigationItems?.pendingCount?.let {
            contentViewModel.navigationItems.pendingCount = it
        }

        // This assignment must come after the pending count is copied, or the read above would see
        // the new model.
        entry.viewModel = contentViewModel

        // Published last, so observers of content only ever receive a fully wired model.
        content.value = contentViewModel
    }

}
