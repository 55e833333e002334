/*
 * Acts as the main content screen, and starts the shared content controller's flows once per
 * controller, guarded by its atomic started flag. The state sync and controller coroutines run in
 * those objects' own scopes, so a recreated activity reuses them rather than starting them again.
 * Each creation binds the screen view model and shows an indefinite connectivity snackbar while
 * offline. It also feeds the root view into the root view state and sends URL intents to the app
 * link handler. Activity results, back presses and permission results are passed on to entry point
 * services, and each resume starts the cookie cleanup service if it is not running.
 */
package welbemex.tordelor.content

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import activity.HostActivity
import com.google.android.material.snackbar.BaseTransientBottomBar
import di.ContentEntryPoint
import edu.umass.livingapp.R
import edu.umass.livingapp.databinding.ScreenViewModelBinding
import app.activity.ActivityResult
import events.RootViewEmitter
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import layout.inflateViewModelLayout
import links.parseKgoUrl
import links.url
import welbemex.tordelor.application.TordelorApplication
import welbemex.tordelor.cookies.AppExitCookieCleanupService
import navigation.NavigationState
import app.webview.HttpRequestParams
import tordelor.utils.DualActionCallback
import permissions.handlePermissionResult
import permissions.isPermissionGranted
import permissions.requestPermission
import app.content.ContentRequest
import app.content.ContentSnackbar
import pipeline.ControllerChannelBlock
import pipeline.ControllerObserveJob
import pipeline.ControllerRefreshJob
import pipeline.ControllerStartJob
import pipeline.ControllerUpdateJob
import pipeline.CurrentItemAction
import pipeline.EntriesAction
import pipeline.EntriesFlow
import pipeline.EntriesSelectionCombiner
import pipeline.EventsFlow
import app.content.HandleAppLinkJob
import pipeline.IndexChangeFlow
import pipeline.ItemsAction
import pipeline.ItemsFollowUpAction
import pipeline.NavigationCombiner
import pipeline.NavigationRestoreJob
import pipeline.NavigationStateAction
import pipeline.NavigationSyncJob
import pipeline.PipelineDepthAction
import pipeline.PipelineDepthKey
import pipeline.PipelineIdentityAction
import pipeline.PipelineIdentityKey
import app.content.PipelineStateFlow
import pipeline.SelectedIndexFlow
import pipeline.StateSyncDataAction
import pipeline.StateSyncMapFlow
import pipeline.StateSyncRefreshAction
import pipeline.StateSyncStartJob
import pipeline.StateSyncStateAction
import pipeline.StatusCombiner
import pipeline.TitleCombiner

class TordelorContentActivity : HostActivity() {

    /**
     * Resolved from the application, so this activity must run under TordelorApplication or the cast
     * fails.
     */
    val entryPoint by lazy { ContentEntryPoint.forApplication(application as TordelorApplication) }

    /**
     * Backs both the snackbar's inflated content and the isConnected observer in onCreate.
     */
    private val layoutViewModel by lazy { entryPoint.layoutViewModel() }

    /**
     * Built on first show or dismiss, with the layout view model's layout inflated into the
     * window's content root. LENGTH_INDEFINITE keeps it visible until the connectivity observer
     * dismisses it, and it is anchored above bottom_navigation.
     */
    val connectivitySnackbar by lazy {
        val parent = requireViewById<ViewGroup>(android.R.id.content)
        val content = inflateViewModelLayout(parent, layoutViewModel)
        ContentSnackbar(parent, content, ContentSnackbar.ViewCallback(content)).apply {
            view.setPadding(0, 0, 0, 0)
            setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)
            setAnchorView(R.id.bottom_navigation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!isPermissionGranted(this, Manifest.permission.POST_NOTIFICATIONS)) {
                requestPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS,
                    DualActionCallback(null, null)
                )
            }
        }

        // Starts the content controller and its flows only once
        val controller = entryPoint.contentController()
        // compareAndSet lets exactly one caller win, even if two creations race. Later creations,
        // such as after rotation, skip this block, so the flows are never collected twice.
        if (controller.started.compareAndSet(false, true)) {
            val stateSync = controller.stateSync
            stateSync.scope.launch(block = StateSyncStartJob(stateSync))
            // Repeated mapped states are dropped, so StateSyncStateAction runs only when the
            // mapped value changes.
            StateSyncMapFlow(stateSync.state).distinctUntilChanged()
                .onEach(StateSyncStateAction(stateSync))
                .launchIn(stateSync.scope)
            stateSync.refreshRequests
                .onEach(StateSyncRefreshAction(stateSync))
                .launchIn(stateSync.scope)
            // Collected with no action of its own, so any work happens inside the updates flow
            // itself.
            stateSync.updates.launchIn(stateSync.scope)
            // The owner's LiveData is bridged to a flow so it can run in the state sync scope.
            stateSync.owner.data.asFlow().distinctUntilChanged()
                .onEach(StateSyncDataAction(stateSync))
                .launchIn(stateSync.scope)

            controller.scope.launch(block = ControllerStartJob(controller))
            controller.screen.currentItem.asStateFlow()
                .onEach(CurrentItemAction(controller))
                .launchIn(controller.scope)
            controller.screen.items
                .onEach(ItemsAction(controller))
                .onEach(ItemsFollowUpAction(controller))
                .launchIn(controller.scope)
            // combine emits nothing until both the current item and titles have emitted once;
            // after that, a change in either reruns TitleCombiner.
            combine(controller.screen.currentItem.asStateFlow(), controller.titles, TitleCombiner(controller))
                .launchIn(controller.scope)
            controller.scope.launch(block = ControllerObserveJob(controller))

            val screen = controller.screen
            // Pairs the entry list with the selected index, which is then joined with connectivity
            // status below.
            val selection = combine(
                EntriesFlow(screen.entries),
                SelectedIndexFlow(screen.selectedIndex),
                EntriesSelectionCombiner()
            )
            val statusSelection = combine(controller.connectivity.status.asFlow(), selection, StatusCombiner())
            // A single navigationState is shared by NavigationStateAction, NavigationSyncJob and
            // NavigationRestoreJob.
            val navigationState = NavigationState(EventsFlow(controller.events), controller.tabBar.tabs, statusSelection)
            val channel = channelFlow(ControllerChannelBlock(controller))
            // Waits until all three sources have emitted at least once, then re-emits the latest
            // triple whenever any one changes.
            combine(
                IndexChangeFlow(controller.screen.selectedIndex),
                PipelineStateFlow(controller.pipelineSource.state).distinctUntilChanged(),
                channel,
                NavigationCombiner()
            )
                .onEach(NavigationStateAction(navigationState))
                .launchIn(controller.scope)
            controller.scope.launch(block = NavigationSyncJob(controller, navigationState))
            controller.scope.launch(block = ControllerUpdateJob(controller))
            controller.scope.launch(block = ControllerRefreshJob(controller))
            // Identity and depth changes are watched through separate keyed filters, so a
            // depth-only change does not trigger PipelineIdentityAction, and the reverse also
            // holds.
            controller.pipelineSource.state.distinctUntilChangedBy(PipelineIdentityKey)
                .onEach(PipelineIdentityAction(controller))
                .launchIn(controller.scope)
            controller.pipelineSource.state.distinctUntilChangedBy(PipelineDepthKey)
                .onEach(PipelineDepthAction(controller))
                .launchIn(controller.scope)
            controller.scope.launch(block = NavigationRestoreJob(controller, navigationState))
            controller.screen.entries.asStateFlow()
                .onEach(EntriesAction(controller))
                .launchIn(controller.scope)
        }

        val screenViewModel = entryPoint.screenViewModel()
        // Using this activity as lifecycle owner lets the bound LiveData update the views only
        // while the activity is active.
        val binding = DataBindingUtil.setContentView<ScreenViewModelBinding>(this, R.layout.screen_view_model)
            .apply {
                viewModel = screenViewModel
                lifecycleOwner = this@TordelorContentActivity
            }

        // Tied to this activity's lifecycle, so the observer is removed on destroy. false shows
        // the snackbar and true dismisses it.
        layoutViewModel.isConnected.observe(this) { isConnected ->
            if (!isConnected) {
                connectivitySnackbar.show()
            } else {
                connectivitySnackbar.dismiss()
            }
        }

        // Runs in lifecycleScope, so the root view emission is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            onCreateCoroutine(binding)
        }

        // A screen created again, e.g. after a rotation, has handled its intent already.
        if (savedInstanceState == null) handleIntent(intent)
    }

    private suspend fun onCreateCoroutine(binding: ScreenViewModelBinding) {
        // distinctUntilChanged skips repeats of the same view. conflate lets a slow collector
        // receive only the newest value.
        val rootViewFlow = flow(RootViewEmitter(binding.root)).distinctUntilChanged().conflate()
        entryPoint.rootViewState().emitAll(rootViewFlow)
    }

    /**
     * Returns true only when a URL is found and the job is launched. The URL comes from the
     * intent's own URL first, otherwise from the "url" extra run through parseKgoUrl. For example,
     * an intent with neither returns false, and a null intent also returns false.
     */
    fun handleIntent(intent: Intent?): Boolean {
        return intent?.let { safeIntent ->
            val url = safeIntent.url ?: safeIntent.extras?.getString("url")?.let { parseKgoUrl(it) }

            url?.let {
                val appLinkHandler = entryPoint.appLinkHandler()
                // A URL with no encoded path is sent with an empty path string.
                val request = ContentRequest(url, HttpRequestParams(url.encodedPath ?: ""))
                // Launched in the handler's scope rather than this activity's lifecycleScope.
                appLinkHandler.scope.launch(block = HandleAppLinkJob(appLinkHandler, url, request))
                // A non-local return, which exits handleIntent directly with true.
                return true
            }
            false
        } ?: false
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.onActivityResult(requestCode, resultCode, data)", "activity.HostActivity"))
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each result is also posted to the shared activity results channel after the superclass
        // has handled it.
        entryPoint.activityResults().post(ActivityResult(requestCode, resultCode, data))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Handles every new intent delivered to an existing instance; the returned flag is ignored
        // here.
        handleIntent(intent)
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.onBackPressed()", "activity.HostActivity"))
    override fun onBackPressed() {
        // Back navigation gets the first chance, and the default behaviour runs only when it
        // reports the press as unhandled.
        if (!entryPoint.backNavigation().handleBack()) {
            super.onBackPressed()
        }
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.onRequestPermissionsResult(requestCode, permissions, grantResults)", "activity.HostActivity"))
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the request code and grant results are passed on, not the permission names.
        handlePermissionResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // The static running flag is checked so that each resume does not send another start
        // command to a service that is already running.
        if (!AppExitCookieCleanupService.running) {
            val intent = Intent(this, AppExitCookieCleanupService::class.java)
            startService(intent)
        }
    }
}
