/*
 * Defines the content screen's jobs as small function objects. Start jobs take a CoroutineScope
 * and collect a flow. Actions consume one value each. Combiners merge values from several flows
 * into one. Key objects map a configuration to the part that identifies it. Most of the state
 * moves through controller.screen's currentItem and entries flows, which several jobs write.
 * Together the jobs keep the current tab, the entries count, the toolbar and the navigation
 * snapshot in step with the pipelines and the bottom bar.
 */
package pipeline

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import app.bottomnavigation.ResetTab
import app.content.ContentInitializeCoroutine
import app.content.ContentState
import app.content.Modo4InitializeCollector
import app.content.ReloadContentCoroutine
import app.content.ResetInitializerTask
import app.content.SelectTabCoroutine
import app.content.ActiveIndexFlow
import app.content.RefreshAllToRootContentJob
import app.content.StackSizeProducer
import app.content.ToolbarVisibilitySetter
import app.content.UpdateActiveIndexJob
import app.model.ContentConfiguration
import app.navigation.BottomNavigationItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import navigation.NavigationState

/*
 * The content screen's jobs, which TordelorContentActivity starts once per process on the
 * ContentController's scopes.
 */

/** Where the screen stands: connected or not, the selected tab and the pages on its stack. */
data class NavigationStatus(val connected: Boolean, val selectedIndex: Int, val entries: Int)

/** The selected tab, the state of the active tab's top page and its stack's depth. */
data class NavigationSnapshot(val selectedIndex: Int, val state: ContentState?, val depth: Int)

/** A modal page follows a switch of the site or app: each switch refreshes it. */
class StateSyncStartJob(private val stateSync: StateSync) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs Modo4InitializeCollector on the initializer in the given scope and returns when that
     * collector does.
     */
    override suspend fun invoke(scope: CoroutineScope) = Modo4InitializeCollector(stateSync.initializer)(scope)
}

/** Whether a page's state change asks for a new hello. */
class StateSyncMapFlow(state: Flow<Boolean>) : Flow<Boolean> by state

/** Asks for the hello that a page's state change called for. */
class StateSyncStateAction(private val stateSync: StateSync) : suspend (Boolean) -> Unit {
    override suspend fun invoke(needed: Boolean) {
        // Only true values act, so a false one leaves any earlier reload request set.
        if (needed) stateSync.initializer.apiSequencer.reloadRequested.value = true
    }
}

/** A retry loads the current page again. */
class StateSyncRefreshAction(private val stateSync: StateSync) : suspend (Unit) -> Unit {
    /**
     * Every retry signal, repeated or not, reloads the current content through the main content
     * presenter.
     */
    override suspend fun invoke(request: Unit) = ReloadContentCoroutine(stateSync.initializer.pipelineContentController)()
}

/** A connection that comes back loads the current page again. */
class StateSyncDataAction(private val stateSync: StateSync) : suspend (Boolean) -> Unit {
    /**
     * Starts as true, so a first value of true never reloads.
     */
    private var wasConnected = true

    override suspend fun invoke(connected: Boolean) {
        // Example: the values true, false, true reload once, on the third value, and so do false,
        // false, true.
        if (connected && !wasConnected) ReloadContentCoroutine(stateSync.initializer.pipelineContentController)()
        wasConnected = connected
    }
}

/** The bottom bar's selection follows the active tab. */
class ControllerStartJob(private val controller: ContentController) : suspend (CoroutineScope) -> Unit {
    /**
     * Each new pipelines state goes through ContentInitializeCoroutine in arrival order.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        controller.multi.stateFlow.collect { ContentInitializeCoroutine(controller.initializer)(it) }
}

/** The tab shown follows the current item. */
class CurrentItemAction(private val controller: ContentController) : suspend (Int) -> Unit {
    /**
     * Selects the tab at the given index through the main content presenter.
     */
    override suspend fun invoke(index: Int) = SelectTabCoroutine(controller.pipelineContentController)(index)
}

/** The current item stays among the tabs when they change. */
class ItemsAction(private val controller: ContentController) : suspend (List<BottomNavigationItem>) -> Unit {
    override suspend fun invoke(items: List<BottomNavigationItem>) {
        // Example: with three tabs and a current item of 4, the current item is reset to 0; an
        // empty list leaves it unchanged.
        if (items.isNotEmpty() && controller.screen.currentItem.value >= items.size) controller.screen.currentItem.value = 0
    }
}

/** New tabs close the navigation drawer. */
class ItemsFollowUpAction(private val controller: ContentController) : suspend (List<BottomNavigationItem>) -> Unit {
    /**
     * The items are ignored, so any new list makes the toolbar visible.
     */
    override suspend fun invoke(items: List<BottomNavigationItem>) = ToolbarVisibilitySetter(controller.toolbar)(true)
}

/** Until its page names itself, the toolbar shows the current tab's title. */
class TitleCombiner(private val controller: ContentController) : suspend (Int, String?) -> Unit {
    override suspend fun invoke(index: Int, title: String?) {
        // A null title means the page has set none, so the menu item at the index supplies it; a
        // null menu list or an index outside it leaves the title unchanged.
        if (title == null) controller.initializer.bottomNavigationViewModel.menuItems.value?.getOrNull(index)?.let {
            controller.toolbar.title.value = it.title
        }
    }
}

/** The current item follows the active tab. */
class ControllerObserveJob(private val controller: ContentController) : suspend (CoroutineScope) -> Unit {
    /**
     * Writes each active index reported for the pipelines into currentItem.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        ActiveIndexFlow(controller.multi.stateFlow).collect { controller.screen.currentItem.value = it }
}

/**
 * Exposes the entries count as a plain Flow by delegation.
 */
class EntriesFlow(entries: MutableStateFlow<Int>) : Flow<Int> by entries

/**
 * asFlow observes the LiveData on the main thread and emits its current value first.
 */
class SelectedIndexFlow(selectedIndex: LiveData<Int>) : Flow<Int> by selectedIndex.asFlow()

class EntriesSelectionCombiner : suspend (Int, Int) -> Pair<Int, Int> {
    /**
     * Puts selectedIndex first in the pair, which is the order that StatusCombiner reads as first
     * and second.
     */
    override suspend fun invoke(entries: Int, selectedIndex: Int) = selectedIndex to entries
}

class StatusCombiner : suspend (Boolean, Pair<Int, Int>) -> NavigationStatus {
    /**
     * Example: connected true with the pair (2, 5) gives a status for tab 2 with 5 entries.
     */
    override suspend fun invoke(connected: Boolean, selection: Pair<Int, Int>) =
        NavigationStatus(connected, selection.first, selection.second)
}

class EventsFlow(events: Flow<ResetTab>) : Flow<ResetTab> by events

/** Sends the depth of the active tab's stack, as it changes. */
class ControllerChannelBlock(private val controller: ContentController) : suspend (ProducerScope<Int>) -> Unit {
    /**
     * Delegates to StackSizeProducer, which sends each depth into the producer's channel.
     */
    override suspend fun invoke(scope: ProducerScope<Int>) = StackSizeProducer(controller.initializer).produce(scope)
}

/**
 * distinctUntilChanged drops an index equal to the previous one, so selecting the same tab again
 * emits nothing here.
 */
class IndexChangeFlow(selectedIndex: LiveData<Int>) : Flow<Int> by selectedIndex.asFlow().distinctUntilChanged()

class NavigationCombiner : suspend (Int, ContentState?, Int) -> NavigationSnapshot {
    override suspend fun invoke(selectedIndex: Int, state: ContentState?, depth: Int) = NavigationSnapshot(selectedIndex, state, depth)
}

class NavigationStateAction(private val navigationState: NavigationState) : suspend (NavigationSnapshot) -> Unit {
    override suspend fun invoke(snapshot: NavigationSnapshot) {
        // Because the snapshot is a data class, the StateFlow skips a snapshot equal to the one it
        // holds.
        navigationState.current.value = snapshot
    }
}

/** A reselected tab becomes the current item. */
class NavigationSyncJob(private val controller: ContentController, private val navigationState: NavigationState) :
    suspend (CoroutineScope) -> Unit {
    /**
     * Every reset event sets currentItem to its tab's index; when that index is already current,
     * the StateFlow emits nothing new.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        navigationState.events.collect { controller.screen.currentItem.value = it.tabIndex }
}

/** The navigation drawer opens while the toolbar hides and closes when it shows. */
class ControllerUpdateJob(private val controller: ContentController) : suspend (CoroutineScope) -> Unit {
    /**
     * Each visibility value, repeated or not, is passed to ToolbarVisibilitySetter.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        controller.toolbar.visible.asFlow().collect { ToolbarVisibilitySetter(controller.toolbar)(it) }
}

/** After the app's data is cleared, no root page is pending any more and every tab goes back to its root page. */
class ControllerRefreshJob(private val controller: ContentController) : suspend (CoroutineScope) -> Unit {
    /**
     * For each clear event, the initializer reset finishes before every tab is refreshed to its
     * root page.
     */
    override suspend fun invoke(scope: CoroutineScope) = controller.clearApplicationDataEvents.collect {
        ResetInitializerTask(controller.initializer)(scope)
        RefreshAllToRootContentJob(controller.multi)()
    }
}

/**
 * Identifies a configuration by its tabs, or by null when there is no configuration.
 */
object PipelineIdentityKey : (ContentConfiguration?) -> Any? {
    override fun invoke(configuration: ContentConfiguration?) = configuration?.tabs
}

/** New tabs: the current item is their active one. */
class PipelineIdentityAction(private val controller: ContentController) : suspend (ContentConfiguration?) -> Unit {
    override suspend fun invoke(configuration: ContentConfiguration?) {
        // A null configuration leaves currentItem unchanged.
        configuration?.let { controller.screen.currentItem.value = it.activeIndex }
    }
}

object PipelineDepthKey : (ContentConfiguration?) -> Any? {
    /**
     * Keys on the active index together with the depth. Example: tab 1 at depth 3 gives (1, 3), so
     * the same depth on another tab still counts as a change.
     */
    override fun invoke(configuration: ContentConfiguration?) = configuration?.let { it.activeIndex to it.depth }
}

/** The entries are the pages on the active tab's stack. */
class PipelineDepthAction(private val controller: ContentController) : suspend (ContentConfiguration?) -> Unit {
    override suspend fun invoke(configuration: ContentConfiguration?) {
        // A null configuration sets the entries count to zero.
        controller.screen.entries.value = configuration?.depth ?: 0
    }
}

/** On a screen made again, the tabs go back to the tab that the bottom bar shows selected. */
class NavigationRestoreJob(private val controller: ContentController, private val navigationState: NavigationState) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until a snapshot has been stored, then acts once on that first snapshot; later
        // snapshots are ignored.
        val snapshot = navigationState.current.filterNotNull().first()
        // The pipelines move only when the stored index differs from the active one.
        if (snapshot.selectedIndex != controller.multi.stateFlow.value.activePipelineIndex) {
            UpdateActiveIndexJob(controller.multi, snapshot.selectedIndex, false)()
        }
    }
}

/** A tab whose stack empties gets its root page again. */
class EntriesAction(private val controller: ContentController) : suspend (Int) -> Unit {
    /**
     * Starts at 0, so an initial zero does not count as an emptied stack.
     */
    private var previous = 0

    override suspend fun invoke(entries: Int) {
        // Example: entries of 2 then 0 dispatch the active pipeline's request with true, while 0
        // then 0 do nothing; with no active pipeline, nothing is dispatched.
        if (entries == 0 && previous > 0) controller.multi.stateFlow.value.activePipeline?.let { controller.multi.dispatchRequest(it, true) }
        previous = entries
    }
}
