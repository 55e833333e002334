/*
 * Gives the content activity a narrow view of the application's dependency graph. Each accessor
 * reads one dependency on every call. Two small wrappers let the activity post activity results
 * and ask about back navigation without seeing the graph's types.
 */
package di

import app.activity.ActivityResult
import app.content.Condition
import app.dependencies.EntryPointDependencies
import kotlinx.coroutines.flow.MutableSharedFlow
import welbemex.tordelor.application.TordelorApplication

/** The content screen's part of the application's graph, as TordelorContentActivity reads it. */
class ContentEntryPoint private constructor(private val dependencies: EntryPointDependencies) {
    fun layoutViewModel() = dependencies.connectivityMessageViewModel

    fun screenViewModel() = dependencies.transientMessages

    fun contentController() = dependencies.contentController

    fun rootViewState() = dependencies.rootViewState

    fun appLinkHandler() = dependencies.contentActionHandler

    fun activityResults() = ActivityResults(dependencies.activityResults)

    fun backNavigation() = BackNavigation(dependencies.contentPresenter)

    /** Hands the screen's activity results to the graph. */
    class ActivityResults(private val results: MutableSharedFlow<ActivityResult>) {
        fun post(result: ActivityResult) {
            // tryEmit never suspends, so post can be called from the activity's ordinary
            // callbacks.
            results.tryEmit(result)
        }
    }

    /** Back goes to the content first; true when the content took it. */
    class BackNavigation(private val content: Condition) {
        /**
         * Reads matches on the content presenter on every back press.
         */
        fun handleBack() = content.matches
    }

    companion object {
        /**
         * Each call builds a new entry point over the same graph that the application holds.
         */
        fun forApplication(application: TordelorApplication) = ContentEntryPoint(DependencyProvider.from(application))
    }
}
