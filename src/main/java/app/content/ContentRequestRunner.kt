/*
 * Runs a content request for a stack entry and decides how its result is used. Content from
 * onNativeContent is used first. Otherwise the request goes over the network while an updating
 * message is shown, and the response is sorted first by content type, then by status code. Non-web
 * types go to onFailure, code 600 feeds the Location target back into the pipeline intake, code
 * 601 starts the error handler, and displayable responses update the content stack before a
 * ContentRequestJob is launched on the main dispatcher to render them.
 */
package app.content

import android.view.ViewGroup
import app.content.error.ContentRequestErrorHandler
import app.content.stack.ContentStack
import app.content.stack.ViewModelEntry
import app.content.viewmodel.ContentViewModel
import app.content.viewmodel.ViewModelDependencies
import app.message.TransientMessageHelper
import app.resources.ResourceProvider
import app.webview.HttpRequestParams
import app.webview.NetworkExecutor
import content.pipeline.ContentRequestDependencies
import edu.umass.livingapp.R
import renvitro.RenviTroCreator
import renvitro.RenviTroImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * The owner supplies the callbacks: onFailure receives requests whose response is not web content,
 * and onNativeContent can answer an entry without a network call by returning a non-null result.
 */
class ContentRequestRunner(
    coroutineScope: CoroutineScope,
    private val resourceProvider: ResourceProvider,
    private val httpRequestRunner: NetworkExecutor,
    private val transientMessageHelper: TransientMessageHelper,
    internal val viewModelDependencies: ViewModelDependencies,
    private val contentRequestErrorHandler: ContentRequestErrorHandler,
    private val onFailure: (ContentRequest) -> Unit,
    private val onNativeContent: suspend (ViewModelEntry) -> PipelineResult?,
) {
    /**
     * Launched jobs run on the main dispatcher but keep the caller's scope as parent, so
     * cancelling that scope also cancels pending render jobs and error handling.
     */
    private val scope: CoroutineScope = coroutineScope + Dispatchers.Main

    /**
     * Matched by exact equality, unlike the prefixes in textTypes.
     */
    private val dataTypes = setOf(
        "application/xml",
        "application/javascript",
        "application/json"
    )
    /**
     * Matched with startsWith, so text/html and image/png pass, as does any application/x- type.
     */
    private val textTypes = setOf(
        "text/",
        "image/",
        "font/",
        "application/x-"
    )

    /**
     * The finally block dismisses the message even when execute throws, and the exception then
     * reaches the caller.
     */
    suspend fun executeRequest(request: ContentRequest): Response
    {
        val requestParams = request.requestParams
        val message = transientMessageHelper.show(TransientMessageHelper.Message(resourceProvider.getString(R.string.common_updating), true))
        val response: Response
        try {
            response = Response(httpRequestRunner.execute(requestParams), requestParams)
        } finally {
            message.dismiss()
        }
        return response
    }

    /**
     * Returns true only when onNativeContent produced a result, after setting the view model's
     * content to its item source and passing the URL of that result's request to updateToolbar.
     */
    private suspend fun handleNativeContent(
        entry: ViewModelEntry,
        viewModel: ContentViewModel,
        updateToolbar: suspend (String) -> Unit
    ):  Boolean {
        val nativeContent = onNativeContent(entry)
        if (nativeContent != null) {
            val content = nativeContent.itemSource
            val request = nativeContent.request
            viewModel.content.value = content
            updateToolbar(request.url)
            return true
        }
        return false
    }

    /**
     * Returns false for non-web content, code 603 and status codes it does not show, and true
     * otherwise, including redirects and the error-handler case. Rendering runs later in a
     * launched job, so true does not mean the content is already on screen.
     */
    suspend fun runContentRequest(
        entry: ViewModelEntry,
        viewModel: ContentViewModel,
        dependencies: ContentRequestDependencies,
        isActivePipeline: (ContentRequestDependencies) -> Boolean,
        getFullScreenViewContainer: () -> ViewGroup?,
        updateToolbar: suspend (String) -> Unit
    ) : Boolean {
        if (handleNativeContent(entry, viewModel, updateToolbar)) return true
        val request = entry.key
        // Network failures are not caught here and propagate out of this suspend call.
        val result = executeRequest(request)

        // Only defined here; the render job starts only on the displayable branch below.
        val routine: () -> Unit = {
            scope.launch {
                ContentRequestJob(
                    viewModel,
                    this@ContentRequestRunner,
                    result,
                    entry,
                    dependencies,
                    request,
                    isActivePipeline,
                    updateToolbar = updateToolbar,
                    getFullScreenViewContainer = getFullScreenViewContainer
                ).run()
            }
        }

        // For example, text/calendar and text/csv are rejected even though they match the text/
        // prefix, and application/pdf matches neither set, while a missing content type counts as
        // web content.
        val contentType  = result.contentType
        val isNonWebContent = when {
            contentType == null -> false
            contentType == "text/calendar" -> true
            contentType == "text/csv" -> true
            // Anything outside the known data types and the text, image, font or x- prefixes is not web content
            contentType !in dataTypes && textTypes.none { contentType.startsWith(it) } -> true
            else -> false
        }

        // This check runs before any status code handling, so even a 600 redirect with such a type
        // is not followed.
        if (isNonWebContent) {
            onFailure(request)
            return false
        }

        when (result.code) {
            // Redirect to the URL in the Location header
            600 -> {
                // With no Location header nothing happens, yet the call still returns true.
                result.headers["Location"]?.let {
                    if (!RenviTroCreator.isInitialized) {
                        throw Exception("RenviTroCreator.init() must be called before calling create()")
                    }
                    // Throws above unless RenviTroCreator was initialized first.
                    val redirectRenviTro = RenviTroImpl(it, RenviTroCreator.getAppUrl, RenviTroCreator.getBaseUrl, RenviTroCreator.getApplicationId)
                    dependencies.intake.handle(ContentRequest(redirectRenviTro, HttpRequestParams(it)))
                }
            }
            601 -> {
                // The error handler runs in its own job, and this call returns true without
                // waiting for it.
                scope.launch {
                    contentRequestErrorHandler.handle()
                }
            }
            603 -> return false
            else -> {
                // Only successful responses and client or server errors are shown
                if (!result.isSuccessful && result.code !in 400..499 && result.code !in 500..599) {
                    return false
                }
                val responseUrl = result.request.params.requestUrl
                if (!RenviTroCreator.isInitialized) {
                    throw Exception("RenviTroCreator.init() must be called before calling create()")
                }
                val renviTro = responseUrl?.let {
                    RenviTroImpl(it, RenviTroCreator.getAppUrl, RenviTroCreator.getBaseUrl, RenviTroCreator.getApplicationId)
                }!!
                // The canonical request keeps the entry's request but takes the response's URL,
                // with new HttpRequestParams built from that URL alone.
                val canonical = request.copy(renviTro = renviTro, requestParams = HttpRequestParams(requestUrl = result.request.params.requestUrl))
                val contentStack = dependencies.contentStack
                val destination = canonical.destination
                // Only page, modal and panel destinations change the stack; other destinations are
                // rendered without a stack action.
                if (destination is StackDestination.Page || destination is StackDestination.Modal || destination is StackDestination.Panel) {
                    contentStack.applyAction(ContentStack.StackAction.PushOrReplace(canonical))
                }
                // The render job is launched only after the stack action has been applied.
                routine()
            }
        }
        return true
    }
}
