/*
 * Builds the web content view model for one content request and publishes it. run first reads the
 * response off the main thread. It then builds a WebViewViewModel from the runner's dependencies
 * and the stack entry's scope, and puts navigation callbacks, a chrome client and a toolbar update
 * into its state holders. Two setup jobs are launched and not awaited: the internal browser init
 * and the WebView init. Last, the new model is stored on the entry and then on the view model's
 * content, so observers of content see an entry that is already updated.
 */
package app.content

import android.view.ViewGroup
import app.content.stack.ViewModelEntry
import app.content.viewmodel.WebViewInitJob
import app.content.viewmodel.ContentViewModel
import app.content.viewmodel.InternalBrowserControlFlow
import app.content.viewmodel.InternalBrowserControlViewModel
import app.content.viewmodel.InternalBrowserInitJob
import app.content.viewmodel.ControlNavigatorAdapter
import app.content.viewmodel.BridgeFactory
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
        val viewModelDependencies = runner.viewModelDependencies
        // run suspends until the IO dispatcher has turned the response into web content data, so
        // nothing below runs without it.
        val webContentData = withContext(Dispatchers.IO) { webContentData(response) }
        val pipelineScope = entry.scope
        val renviTro = request.renviTro

        // One control view model is built here and shared by InternalBrowserInitJob,
        // WebViewInitJob and the final WebContentViewModel.
        val internalBrowserControlFlow =
            InternalBrowserControlFlow(
                viewModelDependencies.siteTheme)
        val internalBrowserControlViewModel =
            InternalBrowserControlViewModel(internalBrowserControlFlow)

        val siteTheme = viewModelDependencies.siteTheme
        val pageRefreshOptions = viewModelDependencies.cachedPageUpdates
        val updatedContentMessageRequest =
            viewModelDependencies.updatedContentMessageRequests
        val resourceProvider = viewModelDependencies.resourceProvider

        val transientMessageHelper =
            viewModelDependencies.transientMessageHelper
        val controlNavigatorAdapter =
            ControlNavigatorAdapter(viewModelDependencies, pipeline)
        val makeDownloadRequest =
            viewModelDependencies.sendMessage
        val payloadMapper = PayloadMapper(viewModelDependencies, pipelineScope)
        val webViewViewModel = WebViewViewModel(
            pipelineScope,
            webContentData,
            siteTheme,
            pageRefreshOptions,
            updatedContentMessageRequest,
            resourceProvider,
            transientMessageHelper,
            controlNavigatorAdapter,
            makeDownloadRequest,
            payloadMapper
        )

        val internalBrowserInitJob =
            InternalBrowserInitJob(
                internalBrowserControlViewModel,
                webViewViewModel,
                viewModelDependencies
            )
        // Launched in the dependencies' coroutine scope and not joined, so run goes on while this
        // init may still be running.
        viewModelDependencies.coroutineScope.launch { internalBrowserInitJob() }
        val javaScriptPostInterceptHelper = pipeline.javaScriptPostInterceptHelper
        val bridgeFactory = BridgeFactory(
                viewModelDependencies,
                pipelineScope,
                webViewViewModel)
        val navigatorAdapter =
            NavigatorAdapter(viewModelDependencies, pipeline)
        val navigationParentChangeHandler =
            NavigationParentChangeHandler(pipeline)
        val navigationCallbacks = NavigationCallbacks(
            javaScriptPostInterceptHelper,
            bridgeFactory,
            navigatorAdapter,
            navigationParentChangeHandler)
        // The navigation callbacks reach the web view model through its contentState holder. They
        // bundle the script intercept helper, the bridge factory and both navigation adapters.
        webViewViewModel.contentState.value = navigationCallbacks

        val webChromeUpdate =
            WebChromeUpdate(
                webViewViewModel.scope,
                viewModelDependencies.resourceProvider,
                viewModelDependencies.activityLifecycleMonitor,
                viewModelDependencies.activityResult,
            ViewContainerUpdater(
                viewModelDependencies, getFullScreenViewContainer))
        // The chrome client gets the full-screen container lookup through ViewContainerUpdater, so
        // the container is fetched when needed, not at this point.
        webViewViewModel.webChromeClient.value = webChromeUpdate
        webViewViewModel.toolbarState.value =
            ToolbarUpdate(pipeline.javaScriptPostInterceptHelper)

        // Runs in the web view model's own scope and receives the launched coroutine's scope as
        // its argument. It gets this request's pipeline together with the isActivePipeline check,
        // and updateToolbar.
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
        entry.viewModel?.webViewViewModel?.pendingCount?.let {
            contentViewModel.webViewViewModel.pendingCount = it
        }

        // The previous model was read just above, before this assignment replaces it, so its
        // pending count survives the swap.
        entry.viewModel = contentViewModel

        // Set only after the entry holds the new model.
        content.value = contentViewModel
    }

}
