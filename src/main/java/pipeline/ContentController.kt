/*
 * Gathers the content screen's state from the dependency graph. ContentController takes the
 * initializer, the two content presenters, the toolbar and the data-clear events. It wraps them
 * into StateSync, Screen, Connectivity, TabBar and PipelineSourceState for the screen's jobs to
 * collect on its main-dispatcher scope. PipelineSourceState turns the content manager's state into
 * a ContentConfiguration that follows only the active tab's stack.
 */
package pipeline

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import app.content.AuthCancellationMonitorJob
import app.content.ContentInitializer
import kotlinx.coroutines.flow.onEach
import app.bottomnavigation.BadgeState
import app.bottomnavigation.ResetTab
import app.content.ContentState
import app.content.MultiContentManager
import app.content.PipelineContentController
import app.dependencies.EntryPointDependenciesImpl
import app.model.ContentConfiguration
import app.navigation.BottomNavigationItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.plus
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The content screen's controller: the parts of the graph that the screen's jobs follow, once per
 * process. Its jobs run through the content initializer, the pipelines and their stacks.
 */
class ContentController(graph: EntryPointDependenciesImpl) {
    /**
     * An atomic flag, so a compareAndSet from false to true succeeds for only one caller.
     */
    val started = AtomicBoolean(false)
    val initializer = graph.contentNavigationCoordinator
    val multi: MultiContentManager = graph.modalContentPresenter
    val pipelineContentController: PipelineContentController = graph.mainContentPresenter
    val toolbar = graph.toolbarViewModel
    val clearApplicationDataEvents: Flow<Unit> = graph.clearApplicationDataEvents
    /**
     * Adds Dispatchers.Main to the graph's scope, so work launched here runs on the main thread
     * unless it switches.
     */
    val scope: CoroutineScope = graph.coroutineScope + Dispatchers.Main
    /**
     * Both StateSync and its ContentOwner read the connectivity view model: the retry channel
     * becomes the refresh requests, and isConnected becomes the owner's data.
     */
    val stateSync = StateSync(scope, initializer, graph.connectivityMessageViewModel.retryChannel,
        ContentOwner(graph.connectivityMessageViewModel.isConnected))
    /**
     * The currentItem and entries flows start at 0 and are then updated by the jobs from the
     * pipelines and the tab events.
     */
    val screen = Screen(
        MutableStateFlow(0),
        initializer.bottomNavigationViewModel.menuItems.asFlow(),
        MutableStateFlow(0),
        initializer.contentTabBottomNavigationViewModel.selectedIndex,
    )
    /** The toolbar's title, from no title at first. */
    val titles: Flow<String?> = flow { emit(null); emitAll(toolbar.title.asFlow()) }
    val connectivity = Connectivity(graph.connectivityMessageViewModel.isConnected)
    val events: Flow<ResetTab> = initializer.contentTabBottomNavigationViewModel.resetTabs.asFlow()
    val tabBar = TabBar(initializer.bottomNavigationViewModel.tabs.asFlow())
    val pipelineSource = PipelineSourceState(multi)
}

/**
 * Keeps the shown pages in step with the server: [state] tells when the pages asked for a new
 * hello, [refreshRequests] reload the current page, and so does a connection that comes back.
 */
class StateSync(
    val scope: CoroutineScope,
    val initializer: ContentInitializer,
    val refreshRequests: Flow<Unit>,
    val owner: ContentOwner,
) {
    /**
     * This is the sequencer's helloInProgress flow; StateSyncStateAction sets reloadRequested for
     * each true value.
     */
    val state: Flow<Boolean> = initializer.apiSequencer.helloInProgress

    /** Each site config's login is watched, so that a cancelled one loads its failure page. */
    val updates: Flow<Any> = initializer.apiSequencer.siteConfig.filterNotNull()
        .onEach { AuthCancellationMonitorJob(initializer)(it) }
}

/** The connection state that the shown content depends on. */
class ContentOwner(val data: LiveData<Boolean>)

/** The tabs: the current one, their items, the pages on the current one's stack and the selection. */
class Screen(
    val currentItem: MutableStateFlow<Int>,
    val items: Flow<List<BottomNavigationItem>>,
    val entries: MutableStateFlow<Int>,
    val selectedIndex: LiveData<Int>,
)

/**
 * The connected state, as LiveData from the connectivity message view model.
 */
class Connectivity(val status: LiveData<Boolean>)

/**
 * The badge states of the bottom bar's tabs.
 */
class TabBar(val tabs: Flow<List<BadgeState>>)

/** The configuration the screen shows, following the active tab and its stack. */
class PipelineSourceState(multi: MultiContentManager) {
    /**
     * flatMapLatest drops the old stack's flow whenever the pipelines change, so only the active
     * stack is mapped. Example: an active stack of three pages gives depth 3 and the top page's
     * manipulation as its state. An empty stack gives IdleState. A missing active pipeline or
     * stack emits a single null.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val state: Flow<ContentConfiguration?> = multi.stateFlow.flatMapLatest { pipelines ->
        pipelines.activePipeline?.contentStack?.stackState?.map { stack ->
            ContentConfiguration(pipelines.pipelines, pipelines.activePipelineIndex, stack.size,
                stack.lastOrNull()?.contentStackManipulation ?: ContentState.IdleState)
        } ?: flowOf(null)
    }
}
