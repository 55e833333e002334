/*
 * Runs content requests for the active pipeline and keeps the toolbar and a full-screen view
 * container in step with them. The latest pipeline state and the web view model of the selected
 * tab are kept as state flows that start collecting at construction. handleContentRequest hands
 * the runner three callbacks: a check that a pipeline is still the active one, a lookup of the
 * full-screen container, and a toolbar update that sets the title and then applies the active
 * content stack on the main thread. As a Condition, reading matches empties and hides the
 * full-screen container when it has any children.
 */
package app.content

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.asFlow
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import app.activity.ActivityLifecycleMonitor
import app.content.error.ContentRequestErrorHandler
import app.content.stack.ViewModelLookup
import app.content.viewmodel.ContentViewModel
import app.content.viewmodel.TabbedContentViewModel
import app.content.viewmodel.WebContentViewModel
import app.toolbar.ToolbarViewModel
import content.pipeline.ContentRequestDependencies
import content.pipeline.ExtendedContentRequestDependencies
import edu.umass.livingapp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

/**
 * Runs content requests for the active pipeline and updates the toolbar and the
 * full screen view container.
 */
class PipelineContentController(
    coroutineScope: CoroutineScope,
    pipelineState: Flow<PipelineState>,
    internal val tabbedContentViewModel: TabbedContentViewModel,
    private val toolbarProvider: () -> ToolbarViewModel?,
    private val refreshRequests: Flow<Unit>,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val contentRequestRunner: ContentRequestRunner,
    private val contentRequestErrorHandler: ContentRequestErrorHandler,
    private val contentRequestViewModelLookup: ViewModelLookup
) : Condition {
    private val scope = coroutineScope + Dispatchers.Main

    /**
     * Eager sharing means value is usable at once: before the first emission it is an empty
     * pipeline list with index -1.
     */
    internal val pipelineStateFlow = pipelineState
        .stateIn(coroutineScope, SharingStarted.Eagerly, PipelineState(listOf(), -1))

    internal val contentStateFlow = tabbedContentViewModel.tabbedContent
        .switchMap {
            // Tabs that are not a ContentViewModel map to a liveData that never emits, so the flow
            // keeps its previous value rather than turning null.
            when (it) {
                is ContentViewModel -> it.content
                else -> liveData { }
            }
        }
        .asFlow()
        .map {
            (it as? WebContentViewModel)?.webViewViewModel
        }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Reading this has side effects: it is true only when the current activity has the container
     * and the container has at least one child.
     */
    override val matches: Boolean get() {
        val contentView = activityLifecycleMonitor.currentActivity
            ?.findViewById<ViewGroup>(R.id.screen_view_model_custom_view)?.takeIf {
                it.childCount > 0
            }

        // For example, a container with two children is emptied, set to GONE and gives true; an
        // empty container or no activity gives false and nothing changes.
        return contentView?.apply {
            removeAllViews()

            visibility = View.GONE
        } != null
    }

    /**
     * Uses equality with the active pipeline of the latest state, so a request for a pipeline that
     * has been switched away from sees false.
     */
    private fun isActivePipeline(pipeline: ContentRequestDependencies) = pipelineStateFlow.value.activePipeline == pipeline

    private fun getFullScreenViewContainer(): ViewGroup? =
        activityLifecycleMonitor.currentActivity?.findViewById(R.id.screen_view_model_custom_view)

    /**
     * The title is set in the caller's context, while the content stack update is switched to the
     * main thread.
     */
    private suspend fun updateToolbar(title: String) {
        toolbarProvider()?.apply toolbar@{
            this.title.value = title

            pipelineStateFlow.value.activePipeline?.contentStack?.apply {
                withContext(Dispatchers.Main) {
                    ToolbarUpdateCoroutine(this@toolbar, this@apply)()
                }
            }
        }
    }

    /** Runs the content request; failures go to the error handler. */
    suspend fun handleContentRequest(request: ContentRequest, viewModel: PipelineContentController.PipelineViewModel) {
        // Destructures PipelineViewModel, so parent is the content view model the request runs
        // under.
        val (pipeline, parent) = viewModel

        val contentRequestViewModel = contentRequestViewModelLookup.getViewModel(request)

        // Every Throwable is caught here, so callers never see a failure; a cancelled caller stops.
        // Reporting is launched on the request view model's scope rather than awaited.
        try {
            contentRequestRunner.runContentRequest(contentRequestViewModel, parent, pipeline,
                this::isActivePipeline,
                this::getFullScreenViewContainer,
                this::updateToolbar)
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            contentRequestViewModel.scope.launch {
                contentRequestErrorHandler.handle(e, null)
            }
        }
    }

    /**
     * Pairs a pipeline with the content view model that handleContentRequest passes to the runner
     * as the parent.
     */
    data class PipelineViewModel(val pipeline: ExtendedContentRequestDependencies, val contentViewModel: ContentViewModel)
}
