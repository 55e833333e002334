/*
 * Presents content requests in a full-screen dialog over the host activity. The first show builds
 * a modal pipeline: a content stack, its handlers and intake, a ContentViewModel inflated into a
 * new dialog, and a job that runs each request the intake's stack flow emits. Later calls to show
 * reuse that pipeline. When the dialog is dismissed, clear cancels the job and drops everything,
 * so the next show builds a fresh pipeline. matches is the back check: it says whether the dialog
 * took the back press, and it hides the dialog when the stack has nothing left to pop.
 */
package app.navigation

import activity.HostActivity
import android.app.Dialog
import app.content.Condition
import app.content.ContentRequest
import app.content.ContentRequestRunner
import app.content.error.ContentRequestErrorHandler
import app.content.stack.ViewModelLookup
import app.content.viewmodel.ContentViewModel
import app.presenter.ContentPresenter
import app.theme.SiteTheme
import app.ui.ViewModelInflater
import content.pipeline.ContentRequestDependencies
import content.pipeline.ContentRequestIntake
import content.pipeline.ContentRequestPipelineCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Shows content requests over the current activity, in a dialog with a content stack of its own.
 * Back pops that stack, and closes the dialog at its root.
 */
class ContentRequestHandlerNavigationStackManagerProxy(
    coroutineScope: CoroutineScope,
    private val siteTheme: Flow<SiteTheme>,
    private val errorHandler: ContentRequestErrorHandler,
    private val activityProvider: suspend () -> HostActivity,
    private val pipelineCreator: ContentRequestPipelineCreator,
    private val runner: ContentRequestRunner,
    private val lookup: ViewModelLookup,
) : ContentPresenter, Condition {
    /**
     * The Main dispatcher keeps the dialog's creation and inflation, and each run of a request, on
     * the UI thread.
     */
    private val scope = coroutineScope + Dispatchers.Main
    private var dialog: Dialog? = null
    private var pipeline: ContentRequestDependencies? = null
    private var job: Job? = null

    override val isVisible: Boolean get() = dialog?.isShowing == true

    fun isActive(): Boolean? = isVisible

    override fun show(request: ContentRequest) {
        // The request is handled in a coroutine, so show returns before the dialog or the request
        // exists.
        scope.launch { (pipeline ?: open()).intake.handle(request) }
    }

    private suspend fun open(): ContentRequestDependencies {
        val stack = pipelineCreator.createContentStack(true)
        val handlers = pipelineCreator.createModalHandlers(stack)
        val intake = ContentRequestIntake(handlers.contentRequestHandler)
        pipelineCreator.configContentStackAndContentIntake(stack, intake, lookup)
        val dependencies = ContentRequestDependencies(intake, stack, handlers.javaScriptPostInterceptHelper, null)
        val content = ContentViewModel()
        val activity = activityProvider()
        dialog = Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar).apply {
            setContentView(ViewModelInflater.inflate(activity, content.layoutId, content, null, activity))
            // Every dismissal, by back or any other way, resets state through clear.
            setOnDismissListener { clear() }
            show()
        }
        job = scope.launch {
            intake.contentStackFlow.collect { request ->
                try {
                    // Every emitted request runs against the dialog's one view model. A failure
                    // goes to errorHandler, and collection goes on with the next request.
                    runner.runContentRequest(lookup.getViewModel(request), content, dependencies, { true }, { null }, {})
                } catch (e: Throwable) {
                    errorHandler.handle(e, request)
                }
            }
        }
        pipeline = dependencies
        return dependencies
    }

    override fun hide() {
        dialog?.dismiss()
    }

    /** Loads the page on top of the stack again. */
    override fun refresh() {
        val dependencies = pipeline ?: return
        // Handles the top request again. With no pipeline or an empty stack, it does nothing.
        dependencies.contentStack.stackState.value.lastOrNull()?.let { dependencies.intake.handle(it) }
    }

    /** Forgets the shown content, and the dialog with it. */
    fun clear() {
        job?.cancel()
        job = null
        pipeline = null
        // A dismissal here also fires the dismiss listener, so clear may run a second time.
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    override val matches: Boolean
        get() {
            // When the dialog is not showing, back is left to others. Otherwise back is always
            // taken: if the stack cannot pop, the dialog is hidden, and clear then ends the
            // pipeline.
            if (!isVisible) return false
            if (pipeline?.contentStack?.matches != true) hide()
            return true
        }
}
