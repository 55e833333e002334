/*
 * Holds the dependencies and mutable state that the content classes share, and turns URLs into
 * content tabs. createContentItems wraps a URL in a single tab configuration. loadContentTabs
 * builds a request pipeline for each tab up to the manager's limit and launches the config update
 * on the manager's scope. It then sets up bottom navigation on the main dispatcher. Both URL
 * methods throw unless RenviTroCreator has been initialised.
 */
package app.content

import app.activity.ActivityResult
import app.api.sequencer.ApiSequencer
import app.bottomnavigation.BottomNavigationViewModel
import app.bottomnavigation.BottomTabConfiguration
import app.bottomnavigation.ContentTabBottomNavigationViewModel
import app.content.viewmodel.NavigationMenuViewModel
import app.content.viewmodel.ScreenViewModel
import app.content.viewmodel.TabbedContentViewModel
import app.presenter.ContentPresenter
import app.theme.SiteTheme
import app.usermenu.UserMenuPresenter
import app.webview.LaunchUrlResolver
import content.pipeline.ContentRequestIntake
import content.pipeline.ExtendedContentRequestDependencies
import renvitro.RenviTroCreator
import renvitro.RenviTroImpl
import renvitro.MutableRenviTro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import login.biometric.LoginRequestState
import login.biometric.LoginTokenHandler
import logging.LogEntry
import logging.Logger
import java.util.concurrent.atomic.AtomicBoolean

class ContentInitializer(
    val coroutineScope: CoroutineScope,
    val apiSequencer: ApiSequencer,
    val multi: MultiContentManager,
    val pipelineContentController: PipelineContentController,
    val activityResult: Flow<ActivityResult>,
    val modalContentPresenter: ContentPresenter,
    val loginContentPresenter: ContentPresenter,
    val loginRequestState: Flow<LoginRequestState>,
    val siteKey: Flow<String>?,
    val loginTokenHandler: LoginTokenHandler,
    val siteRequestRepository: LaunchUrlResolver,
    val siteTheme: Flow<SiteTheme>,
    val userMenuPresenter: UserMenuPresenter,
    val screenViewModel: ScreenViewModel,
    val tabbedContentViewModel: TabbedContentViewModel,
    val bottomNavigationViewModel: BottomNavigationViewModel,
    val contentTabBottomNavigationViewModel: ContentTabBottomNavigationViewModel,
    val navigationMenuViewModel: NavigationMenuViewModel,
    val logger: Logger,
    val logFormatter: (() -> LogEntry)?,
) {
    /**
     * Read and cleared at the start of loadContentTabs, so a value applies to one load at most.
     */
    var pendingRootUrl: MutableRenviTro? = null
    /**
     * Kept here so AuthCancellationMonitorJob can cancel the previous watcher before it starts a
     * new one.
     */
    var authMonitorJob: Job? = null
    val busy: AtomicBoolean = AtomicBoolean(false)

    /**
     * Throws unless RenviTroCreator has been initialised. A null URL is "internal"; only a URL with
     * an explicit port is "external".
     */
    fun classifyUrl(url: String?): String {
        if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null) {
            throw Exception("RenviTroCreator.init() must be called before calling create()")
        }
        val renviTro = url?.let { RenviTroImpl(it, RenviTroCreator.getAppUrl!!, RenviTroCreator.getBaseUrl!!, RenviTroCreator.getApplicationId!!) }
        return if (renviTro != null && renviTro.hasPort()) "external" else "internal"
    }

    fun createContentItems(url: String?): List<ContentTabConfiguration> {
        if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null) {
            throw Exception("RenviTroCreator.init() must be called before calling create()")
        }
        val renviTro = url?.let { RenviTroImpl(it, RenviTroCreator.getAppUrl!!, RenviTroCreator.getBaseUrl!!, RenviTroCreator.getApplicationId!!) }
        // A null URL gives an empty list, so passing it to loadContentTabs builds no pipelines and
        // publishes no menu items.
        val result = if (renviTro == null) {
            emptyList()
        } else {
            listOf<ContentTabConfiguration>(
                ContentTabConfiguration("", "", renviTro, "")
            )
        }
        return result
    }

    suspend fun loadContentTabs(list: List<ContentTabConfiguration>) {
        // Cleared before the tabs are built, so a later call does not hand the same root URL to
        // its first tab again.
        val rootUrl = pendingRootUrl
        pendingRootUrl = null
        // Only the first tab receives the pending root URL.
        val configs = list.mapIndexed { index, configuration -> Config(configuration.rootUrl, if (index == 0) rootUrl else null)
        }
        // Tabs beyond multi.pipelineLimit get no pipeline but still get a menu item further down.
        // For example, five tabs with a limit of 3 yield three dependencies and five menu items.
        val pipelineConfigs: Iterable<Config> = configs.take(multi.pipelineLimit)

        val dependencies = mutableListOf<ExtendedContentRequestDependencies>()
        for (config in pipelineConfigs) {
            val pipelineCreator = multi.contentRequestPipelineCreator
            // Each tab gets its own content stack, not limited to its own navigation parent.
            val contentRequest = pipelineCreator.createContentStack(false)
            val pipeline = pipelineCreator.createTabHandlers(contentRequest)
            val intake = ContentRequestIntake(pipeline.contentRequestHandler)
            // The order is forced by data: the handlers need the stack, the intake wraps their
            // request handler, and only then can the stack and intake be bound together.
            pipelineCreator.configContentStackAndContentIntake(contentRequest, intake, pipelineCreator.tabContentRequestViewModelLookup)
            dependencies.add(
                ExtendedContentRequestDependencies(
                    config.rootRenviTro,
                    intake,
                    contentRequest,
                    pipeline.javaScriptPostInterceptHelper,
                    config.additionalRenviTro
                )
            )
        }
        val scope = multi.coroutineScope
        // Launched and not awaited, so the config update runs alongside the rest of this method on
        // multi's scope.
        val coroutine = UpdateConfigsCoroutine(multi, dependencies, 0)
        scope.launch { coroutine.invoke() }
        val pageStateChangeObserver = apiSequencer.pageStateChangeObserver
        val messagingBadge = MessagingBadgeFlow(pageStateChangeObserver)
        // Only a tab with the id "messaging" gets a badge, and every such tab shares the one
        // MessagingBadgeFlow built above.
        val tabConfigurations = list.map {
            if (it.id == "messaging") BottomTabConfiguration(it, messagingBadge)
            else BottomTabConfiguration(it)
        }
        // Suspends until the bottom navigation setup has finished on the main dispatcher.
        withContext(Dispatchers.Main) {
            BottomNavigationSetup(this@ContentInitializer, tabConfigurations).invoke()
        }
    }

}
