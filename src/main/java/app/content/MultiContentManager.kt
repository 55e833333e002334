/*
 * Keeps a list of content pipelines and the index of the active one, and routes content requests
 * and root reloads to them. Every state change is a new PipelineState emitted on requestChannel.
 * stateFlow mirrors the latest emission, and the other methods read it to find the current
 * pipelines. Selecting the pipeline that is already active can reload its root page through
 * dispatchRequest. matches falls back to pipeline 0 when the active stack does not match.
 * Suspending work is launched on the Main-dispatched scope.
 */
package app.content

import app.content.ContentState
import app.webview.HttpRequestParams
import content.pipeline.ContentRequestPipelineCreator
import content.pipeline.ExtendedContentRequestDependencies
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class MultiContentManager(
   coroutineScope: CoroutineScope,
    internal val contentRequestPipelineCreator: ContentRequestPipelineCreator
) : Condition {
    internal val pipelineLimit = 5
    internal val coroutineScope = coroutineScope + Dispatchers.Main
    internal val requestChannel = MutableSharedFlow<PipelineState>()
    val requestReceiver = requestChannel.asSharedFlow()
    /**
     * The constructor parameter shadows the property here, so collection runs on the original
     * scope, not the Main one; until the first emission the list is empty and the index is -1.
     */
    internal val stateFlow = requestChannel
        .stateIn(coroutineScope, SharingStarted.Eagerly, PipelineState(listOf(), -1))

    /**
     * With no valid active pipeline, such as the initial index -1, nothing happens. A different
     * index only switches the active index. A reload happens only when the requested index is
     * already active and shouldLoad is true.
     */
    suspend fun selectPipeline(pipelineIndex: Int, shouldLoad: Boolean, forceLoad: Boolean) {
        val state = stateFlow.value
        val pipelines = state.pipelines
        val activePipelineIndex = state.activePipelineIndex
        val activePipeline = pipelines.getOrNull(activePipelineIndex) ?: return

        if (pipelineIndex != activePipelineIndex) {
            requestChannel.emit(state.copy(activePipelineIndex = pipelineIndex))
            return
        }

        if (shouldLoad) {
            dispatchRequest(activePipeline, forceLoad)
        }
    }

    /**
     * Returns true when the active stack matches. Otherwise, if the active index is not 0, it
     * switches to pipeline 0, reloads that pipeline's root and returns true. At index 0 it returns
     * false. For example, with active index 2 and no match, pipeline 0 is selected and true is
     * returned.
     */
    override val matches: Boolean get() {
        val state = stateFlow.value
        val pipelines = state.pipelines
        val activePipelineIndex = state.activePipelineIndex
        val handledByStack = pipelines.getOrNull(activePipelineIndex)?.contentStack?.matches == true

        if (!handledByStack) {
            val shouldRefresh = activePipelineIndex != 0
            // Falls back to the first pipeline and reloads its root content
            val refreshTask = {
                startPipelineJob(0)
                pipelines.getOrNull(0)?.let { dispatchRequest(it, false) }
            }
            if (shouldRefresh) {
                refreshTask()
            }
            return shouldRefresh
        }

        return true
    }

    /**
     * The active index is read now, but the request is handled later inside a launched coroutine.
     */
    fun enqueueContentRequest(contentRequest: ContentRequest) {
        val activePipelineIndex = stateFlow.value.activePipelineIndex
        addContentRequestToPipeline(activePipelineIndex, contentRequest, false)
    }

    /**
     * Skips the reload when the stack holds exactly one entry, unless forced. It also stops when
     * the root has no encoded path. Otherwise it hands the pipeline a Root request that forces the
     * network.
     */
    internal fun dispatchRequest(dependencies: ExtendedContentRequestDependencies, forceLoad: Boolean) {
        if (dependencies.contentStack.sizeState.value.toInt() == 1 && !forceLoad) return
        val rootPage = dependencies.rootRenviTro
        val url = rootPage.encodedPath ?: return
        val requestParams = HttpRequestParams(url, isForceNetwork = true)
        val request = ContentRequest(rootPage, requestParams, ContentState.Root)
        dependencies.intake.handle(request)
    }
    internal fun startPipelineJob(pipelineIndex: Int) {
        coroutineScope.launch {
            selectPipeline(pipelineIndex, false, false)
        }
    }
    /**
     * Waits for a non-empty pipeline list and drops the request if the index is out of range. With
     * forceLoad, it also waits until the stack has an entry.
     */
    internal fun addContentRequestToPipeline(pipelineIndex: Int, contentRequest: ContentRequest, forceLoad: Boolean) {
        coroutineScope.launch {
            val pipelines = stateFlow.first { it.pipelines.isNotEmpty() }.pipelines
            val dependencies = pipelines.getOrNull(pipelineIndex) ?: return@launch

            if (forceLoad) {
                dependencies.contentStack.sizeState.first { it > 0 }
            }

            dependencies.intake.handle(contentRequest)
        }
    }

}
