package app.dependencies

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import app.activity.ActivityLifecycleMonitor
import app.activity.ActivityResult
import app.alert.AlertPresenter
import app.applock.AppLock
import app.applock.AppLockActivityWatcher
import app.applock.AppLockManager
import app.applock.AppLockTimeoutWatcher
import app.bottomnavigation.BottomNavigationConfigurator
import app.bottomnavigation.BottomNavigationViewModel
import app.bottomnavigation.ThemeProvider
import app.bottomnavigation.TransientMessages
import app.bridge.ApplicationBridge
import app.content.CompositeContentPresenter
import app.content.ConnectivityMessageViewModel
import app.content.ContentActionHandler
import app.content.ContentDownloader
import app.content.ContentNavigationCoordinator
import app.content.ContentPresenter
import app.content.ContentRequest
import app.content.ContentRequestPipeline
import app.content.ContentRequestRunner
import app.content.ExternalContentOpener
import app.content.MainContentPresenter
import app.content.ModalContentPresenter
import app.content.PipelineState
import app.content.pipeline.CompositeContentRequestHandler
import app.content.pipeline.ContentRequestHandler
import app.content.stack.ContentHistory
import app.content.stack.ContentStack
import app.core.KurogoConfig
import app.core.KurogoGlobals
import app.core.RequestCallbacks
import app.core.RequestParams
import app.core.RequestQueue
import app.download.DownloadConfig
import app.download.DownloadManagerFacade
import app.http.SessionRefresher
import app.interceptor.RequestInterceptorChain
import app.interceptor.SessionRequestInterceptor
import garlelix.handlers.ConsoleGarleLixContentRequestHandler
import app.garlelix.LocationGarleLixContentRequestHandler
import garlelix.handlers.NavigationGarleLixContentRequestHandler
import garlelix.handlers.PageReadyGarleLixContentRequestHandler
import garlelix.handlers.PageStateChangeGarleLixContentRequestHandler
import app.renvitro.RenviTro
import app.renvitro.handler.AppSwitchRenviTroContentRequestHandler
import app.renvitro.handler.BrowserActivityProvider
import app.renvitro.handler.ContactRenviTroContentRequestHandler
import app.renvitro.handler.DownloadRenviTroContentRequestHandler
import app.renvitro.handler.DownloadStarter
import app.renvitro.handler.ExternalBrowserRenviTroContentRequestHandler
import app.renvitro.handler.IntentActivityProvider
import app.renvitro.handler.IntentRenviTroContentRequestHandler
import app.renvitro.handler.InternalBrowserRenviTroContentRequestHandler
import app.renvitro.handler.RenviTroContentRequestHandlerDefaultFactory
import app.renvitro.handler.LoginRequestForwarder
import app.renvitro.handler.NativeRenviTroContentRequestHandler
import app.renvitro.handler.PluginRenviTroContentRequestHandler
import app.renvitro.handler.PluginRequestForwarder
import app.renvitro.handler.SiteSwitchRenviTroContentRequestHandler
import app.location.CombinedLocationProvider
import app.location.LocationProvider
import app.location.LocationRequestHandler
import app.location.PermissionLocationProvider
import app.lockscreen.LockScreenConfig
import app.login.AppLockSignOutTask
import app.login.BiometricLoginManager
import app.login.LoginApiResponseRequests
import app.login.LoginUrlRequests
import app.login.SignOutState
import ralletec.ExternalLoginContentPresenter
import app.login.external.ExternalLoginRenviTroContentRequestHandler
import app.navigation.ContentRequestHandlerNavigationStackManagerProxy
import app.network.NetworkStatus
import app.network.NetworkStatusProducer
import app.permission.BasicPermissionChecker
import app.permission.CameraPermissionChecker
import app.permission.CompositePermissionChecker
import app.permission.LocationPermissionChecker
import app.permission.NotificationPermissionChecker
import app.permission.PermissionChecker
import app.plugin.model.PluginResultAction
import app.plugin.model.PluginResultHandler
import app.plugin.model.PluginResults
import app.preferences.TordelorPreferences
import app.resources.ResourceProvider
import app.service.ServiceClient
import app.service.ServiceClientProvider
import app.service.ServiceConfiguration
import app.site.ApiRequestRunner
import app.site.ResponseCache
import app.site.SiteRepository
import app.state.NetworkStateNotifier
import app.state.NetworkStateTracker
import app.state.SharedState
import app.state.SharedStateHolder
import app.urlscheme.CalendarActivityProvider
import app.urlscheme.DataDownloadStarter
import app.urlscheme.DataUrlSchemeContentRequestHandler
import app.urlscheme.DefaultUrlSchemeContentRequestHandler
import app.urlscheme.KgoNativeUrlSchemeContentRequestHandler
import app.urlscheme.PluginHttpUrlSchemeContentRequestHandler
import app.urlscheme.WebCalUrlSchemeContentRequestHandler
import app.urlscheme.WebContentHttpUrlSchemeContentRequestHandler
import app.usermenu.UserMenuActions
import app.usermenu.UserMenuPresenter
import app.view.ViewLocator
import app.viewmodel.ScreenViewModelFactory
import edu.umass.livingapp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import welbemex.tordelor.application.TordelorApplication

/**
 * Builds the app's object graph. Most members are lazy and are created on first access in any
 * order, but plain properties and init blocks run top to bottom during construction. The init
 * blocks at 460 and 522 touch siteRepository, primaryContentHandler and pluginResultHandler, so
 * those and everything they depend on are built when the constructor runs.
 */
class EntryPointDependenciesImpl(
    application: TordelorApplication,
) : EntryPointDependencies {

    // A single instance is shared by the whole process.
    val sharedState: SharedState = synchronized(SharedStateHolder.lock) {
        // The check and the assignment happen under one lock, so two instances built at the same
        // time still end up with the same SharedState.
        SharedStateHolder.instance ?: SharedState().also { SharedStateHolder.instance = it }
    }

    /**
     * Runs before applicationContext below is assigned. That works only because the lambda is
     * stored, not called. Calling it during construction, before 149 runs, would read an
     * unassigned field.
     */
    init {
        KurogoGlobals.serviceClientProvider = ServiceClientProvider(
            { ServiceClient.create(applicationContext, serviceConfiguration) },
            sharedState,
        )
    }

    /**
     * Must stay a plain property that is set during construction. Both the ServiceClient lambda
     * above and getMetaData read it.
     */
    val applicationContext: Context = application.applicationContext

    val activityLifecycleMonitor: ActivityLifecycleMonitor by lazy {
        ActivityLifecycleMonitor()
    }

    /**
     * Work launched here is never cancelled when an activity or screen goes away. It lives as long
     * as the process.
     */
    val coroutineScope = GlobalScope

    val resourceProvider: ResourceProvider by lazy {
        ResourceProvider(applicationContext)
    }

    /**
     * With an unlimited extra buffer, emit never suspends and tryEmit always succeeds. There is no
     * replay, so a result emitted while nobody collects is lost.
     */
    override val activityResults: MutableSharedFlow<ActivityResult> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE)

    /**
     * Has no buffer and no replay. emit suspends until every current subscriber has taken the
     * value, and with no subscribers the value is dropped. renviTroEvents,
     * pageStateChangeGarleLixRenviTro, tabSelections and tabReselections behave the same way.
     */
    val sharedEvents = MutableSharedFlow<Any>()

    val locationProvider: LocationProvider by lazy {
        CombinedLocationProvider(
            PermissionLocationProvider(applicationContext, activityLifecycleMonitor, activityResults),
            LocationActivityProvider(activityLifecycleMonitor),
        )
    }

    /**
     * Reads the manifest meta-data and the preferences once, on first access. Later changes to
     * either are not picked up by this instance.
     */
    val config: KurogoConfig by lazy {
        val metaData = getMetaData()
        val sharedPreferences = applicationContext.getSharedPreferences(null, Context.MODE_PRIVATE)
        KurogoConfig(metaData, sharedPreferences)
    }

    val applicationBridge: ApplicationBridge by lazy {
        ApplicationBridge(
            ApplicationHolder(application),
            BridgeActivityProvider(activityLifecycleMonitor),
            DefaultBridgeHandler,
        )
    }

    /**
     * null means no login URL is pending. As a StateFlow it skips a value equal to the current
     * one, so setting the same URL twice notifies only once.
     */
    val loginUrl = MutableStateFlow<String?>(null)

    val renviTroEvents = MutableSharedFlow<RenviTro>()

    val pageStateChangeGarleLixRenviTro = MutableSharedFlow<RenviTro>()

    val alertPresenter: AlertPresenter by lazy {
        AlertPresenter(resourceProvider, AlertActivityProvider(activityLifecycleMonitor))
    }

    /**
     * Needs apiRequestRunner, locationProvider, config and applicationBridge. Because they are
     * lazy, their declaration order does not matter.
     */
    val siteRepository: SiteRepository by lazy {
        SiteRepository(
            applicationContext,
            coroutineScope,
            resourceProvider,
            apiRequestRunner,
            locationProvider,
            config,
            loginUrl,
            renviTroEvents,
            pageStateChangeGarleLixRenviTro,
            SiteContentPipelineFactory(this),
            alertPresenter,
            SiteRenviTroOpener(this),
            SiteContentReloader(this),
            SiteBridgeForwarder(applicationBridge),
        )
    }

    /**
     * Merges both sources without deduplicating, so one login can arrive from each flow.
     */
    val loginRequests by lazy {
        val loginApiResponse = siteRepository.loginApiResponse
        merge(
            LoginUrlRequests(loginUrl.asStateFlow()),
            LoginApiResponseRequests(loginApiResponse),
        )
    }

    val responseCache: ResponseCache by lazy {
        ResponseCache(ResponseCacheKeys)
    }

    val siteConfig: SiteConfigFlow by lazy {
        SiteConfigFlow(siteRepository.pageConfiguration)
    }

    val networkStateTracker: NetworkStateTracker by lazy {
        NetworkStateTracker(NetworkRequirementFlow(siteConfig), offlineFlag)
    }

    val networkStateNotifier: NetworkStateNotifier by lazy {
        NetworkStateNotifier(networkStateTracker, NetworkStateCallback(this))
    }

    val bottomNavigationConfigurator: BottomNavigationConfigurator by lazy {
        BottomNavigationConfigurator(
            siteRepository.navigationSettings,
            BottomNavigationItemsFlow(siteConfig),
            BottomNavigationClickHandler(this),
        )
    }

    val themeProvider: ThemeProvider by lazy {
        ThemeProvider(siteConfig)
    }

    override val transientMessages: TransientMessages by lazy {
        TransientMessages()
    }

    val requestQueue: RequestQueue by lazy {
        RequestQueue()
    }

    val apiRequestRunner: ApiRequestRunner by lazy {
        ApiRequestRunner(requestQueue, alertPresenter)
    }

    val downloadManagerFacade: DownloadManagerFacade by lazy {
        DownloadManagerFacade(applicationContext, resourceProvider)
    }

    val downloadConfig: DownloadConfig by lazy {
        DownloadConfig(applicationContext, resourceProvider)
    }

    val contentDownloader: ContentDownloader by lazy {
        ContentDownloader(
            applicationContext,
            coroutineScope,
            downloadManagerFacade,
            downloadConfig,
            viewLocator,
        )
    }

    val externalContentOpener: ExternalContentOpener by lazy {
        ExternalContentOpener(coroutineScope, ExternalActivityProvider(activityLifecycleMonitor))
    }

    // Network status seen from the current activity; a change is passed on after one second
    // unless a newer one arrives first.
    val networkStatus: Flow<NetworkStatus> = channelFlow<NetworkStatus> {
        val context: Context = activityLifecycleMonitor.getActivity()
        callbackFlow(NetworkStatusProducer(context)).collectLatest { status ->
            delay(1000L)
            send(status)
        }
    }

    override val connectivityMessageViewModel: ConnectivityMessageViewModel by lazy {
        // Adds the main dispatcher to the process-wide scope, so the view model's work runs on the
        // main thread and is never cancelled.
        ConnectivityMessageViewModel(networkStatus, resourceProvider, coroutineScope + Dispatchers.Main)
    }

    val tabSelections = MutableSharedFlow<Int>()

    val tabReselections = MutableSharedFlow<Int>()

    val screenViewModelFactory: ScreenViewModelFactory by lazy {
        ScreenViewModelFactory(
            coroutineScope,
            ViewModelPipelineFactory(this),
            ViewModelContentOpener(this),
            ViewModelUrlOpener(this),
            mainContentHistory,
            overlayContentHistory,
        )
    }

    val modalContentPresenter: ModalContentPresenter by lazy {
        ModalContentPresenter(coroutineScope, screenViewModelFactory)
    }

    val viewLocator: ViewLocator by lazy {
        ViewLocator(ViewLocatorActivityProvider(activityLifecycleMonitor), R.id.bottom_navigation)
    }

    val bottomNavigationViewModel: BottomNavigationViewModel by lazy {
        BottomNavigationViewModel(
            coroutineScope,
            resourceProvider,
            activityLifecycleMonitor,
            activityResults,
            viewLocator,
            siteConfig,
            tabSelections,
            tabReselections,
            BottomNavigationExternalOpener(externalContentOpener),
            BottomNavigationContentOpener(this),
            BottomNavigationReselectHandler(this),
        )
    }

    val sessionRefresher: SessionRefresher by lazy {
        val sessionState = siteRepository.sessionState.asStateFlow()
        // The client is fetched once, when the refresher is first created. A client replaced later
        // in KurogoGlobals is not seen here.
        val client = KurogoGlobals.getClient()
        SessionRefresher(sessionState, HttpCallExecutor(client))
    }

    val contentRequestRunner: ContentRequestRunner by lazy {
        ContentRequestRunner(
            coroutineScope,
            resourceProvider,
            requestQueue,
            viewLocator,
            bottomNavigationViewModel,
            alertPresenter,
            DownloadRequestStarter(contentDownloader),
            RequestInterceptorChain(SessionRequestInterceptor(sessionRefresher, resourceProvider)),
        )
    }

    val mainContentPresenter: MainContentPresenter by lazy {
        MainContentPresenter(
            coroutineScope,
            modalContentPresenter.requests,
            themeProvider,
            MainContentPipelineFactory(this),
            connectivityMessageViewModel.messages,
            activityLifecycleMonitor,
            contentRequestRunner,
            alertPresenter,
            mainContentHistory,
        )
    }

    /**
     * Passed to screenViewModelFactory and mainContentPresenter, which are declared above. This
     * works only because all three are lazy.
     */
    val mainContentHistory: ContentHistory by lazy {
        ContentHistory(coroutineScope)
    }

    val overlayContentHistory: ContentHistory by lazy {
        ContentHistory(coroutineScope)
    }

    override val contentPresenter: ContentPresenter by lazy {
        CompositeContentPresenter(mainContentPresenter, modalContentPresenter)
    }

    val pluginResultStreams: PluginResults by lazy {
        PluginResults(coroutineScope)
    }

    override val contentActionHandler: ContentActionHandler by lazy {
        ContentActionHandler(
            coroutineScope,
            siteRepository.actions,
            ActionContentOpener(this),
            ActionModalShower(modalContentPresenter),
        )
    }

    override val serviceConfiguration: ServiceConfiguration by lazy {
        ServiceConfiguration(ServiceActivityProvider(this), getMetaData())
    }

    val userMenuPresenter: UserMenuPresenter by lazy {
        val actionRunner = UserMenuActionRunner(userMenuActions)
        UserMenuPresenter(
            coroutineScope,
            resourceProvider,
            UserMenuActivityProvider(activityLifecycleMonitor),
            actionRunner,
            UserMenuSignOut(this),
            UserMenuSiteSwitch(this),
        )
    }

    val userMenuActions: UserMenuActions by lazy {
        UserMenuActions(
            PrimaryContentShower(primaryContentHandler),
            SecondaryContentShower(secondaryContentHandler),
            ModalContentShower(modalContentPresenter),
        )
    }

    override val permissionChecker: PermissionChecker by lazy {
        CompositePermissionChecker(
            listOf(
                BasicPermissionChecker(),
                LocationPermissionChecker(applicationContext, LocationPermissionRequester(this)),
                CameraPermissionChecker(applicationContext, CameraPermissionRequester(this)),
                NotificationPermissionChecker(),
            ),
        )
    }

    override val offlineFlag: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(false)
    }

    /**
     * Differs from secondaryContentHandler only in its activity provider. Both write to the same
     * overlayContentHistory.
     */
    val primaryContentHandler: ContentRequestHandlerNavigationStackManagerProxy by lazy {
        ContentRequestHandlerNavigationStackManagerProxy(
            coroutineScope,
            siteConfig,
            alertPresenter,
            PrimaryActivityProvider(activityLifecycleMonitor),
            screenViewModelFactory,
            contentRequestRunner,
            overlayContentHistory,
        )
    }

    val secondaryContentHandler: ContentRequestHandlerNavigationStackManagerProxy by lazy {
        ContentRequestHandlerNavigationStackManagerProxy(
            coroutineScope,
            siteConfig,
            alertPresenter,
            SecondaryActivityProvider(activityLifecycleMonitor),
            screenViewModelFactory,
            contentRequestRunner,
            overlayContentHistory,
        )
    }

    /**
     * Reading siteRepository and primaryContentHandler here forces both, and their dependencies,
     * to be created during construction. Each location action runs in its own coroutine in the
     * process-wide scope.
     */
    init {
        LocationRequestHandler(
            siteRepository.locationRequests,
            activityLifecycleMonitor::getActivity,
            primaryContentHandler::show,
        ) { action ->
            coroutineScope.launch(block = SiteActionTask(this, action))
        }
    }

    val externalLoginContentPresenter: ExternalLoginContentPresenter by lazy {
        ExternalLoginContentPresenter(
            coroutineScope,
            activityLifecycleMonitor,
            siteRepository.loginApiResponse,
            activityResults,
        )
    }

    val biometricLoginManager: BiometricLoginManager by lazy {
        val preferences = TordelorPreferences.getGlobalPreferences()
        BiometricLoginManager(
            applicationContext,
            coroutineScope,
            preferences,
            BiometricActivityProvider(activityLifecycleMonitor),
        )
    }

    override val contentNavigationCoordinator: ContentNavigationCoordinator by lazy {
        ContentNavigationCoordinator(
            coroutineScope,
            siteRepository,
            modalContentPresenter,
            mainContentPresenter,
            activityResults,
            primaryContentHandler,
            secondaryContentHandler,
            loginRequests,
            LoginUrlSetter(loginUrl),
            biometricLoginManager,
            config,
            siteConfig,
            userMenuPresenter,
            transientMessages,
            themeProvider,
            networkStateTracker,
            networkStateNotifier,
            bottomNavigationConfigurator,
            sharedState,
            CoordinatorContentOpener(this),
        )
    }

    val appLock: AppLock by lazy {
        AppLockManager()
    }

    val pluginResultHandler: PluginResultHandler by lazy {
        PluginResultHandler(coroutineScope, PluginPipelineFactory(this), PluginContentOpener(this))
    }

    /**
     * Replaces whatever handlers were registered in KurogoGlobals before. If another instance is
     * constructed later, its callbacks win. The plugin results collection runs in the handler's
     * scope and is never cancelled from here.
     */
    init {
        val callbacks = KurogoGlobals.callbacks
        callbacks.loginHandler = LoginCallback(this)
        callbacks.logoutHandler = LogoutCallback(this)
        callbacks.requestCallbacks = RequestCallbacks(RequestStartedCallback(this), RequestFinishedCallback(this))
        callbacks.errorHandler = ErrorCallback(this)
        val handler = pluginResultHandler
        val results = pluginResultStreams.pluginResults
        results.onEach(PluginResultAction(handler)).launchIn(handler.scope)
        // Creates the API request runner up front.
        apiRequestRunner
    }

    /**
     * Each call builds a new PipelineState. That state is shared by WebContentHandlerProvider,
     * WebContentHttpUrlSchemeContentRequestHandler and the returned pipeline, so two pipelines
     * never share state.
     */
    fun createContentRequestPipeline(
        contentStack: ContentStack,
        onContentRequest: ((ContentRequest) -> Unit)?,
    ): ContentRequestPipeline {
        val pipelineState = PipelineState()
        val handlerFactory = RenviTroContentRequestHandlerDefaultFactory(
            coroutineScope,
            applicationContext,
            permissionChecker,
            config,
            siteRepository.currentSite,
            activityLifecycleMonitor,
            contentDownloader,
            WebContentHandlerProvider(contentStack, pipelineState),
            onContentRequest,
            ThemeColorFlow(siteConfig),
        )
        val loginPresenter = externalLoginContentPresenter
        // listOfNotNull drops NativeRenviTroContentRequestHandler when onContentRequest is null, so
        // such a pipeline has no native handler.
        val renviTroHandlers = listOfNotNull<ContentRequestHandler>(
            AppSwitchRenviTroContentRequestHandler(handlerFactory.config, handlerFactory.scope),
            SiteSwitchRenviTroContentRequestHandler(
                handlerFactory.config,
                handlerFactory.currentSite,
                handlerFactory.scope,
            ),
            ContactRenviTroContentRequestHandler(handlerFactory.context),
            PluginRenviTroContentRequestHandler(PluginRequestForwarder(handlerFactory)),
            ExternalLoginRenviTroContentRequestHandler(
                handlerFactory.context,
                handlerFactory.scope,
                handlerFactory.webContentHandlerProvider,
                handlerFactory.permissionChecker,
                loginPresenter,
                LoginRequestForwarder(handlerFactory),
                handlerFactory.themeColors,
            ),
            ExternalBrowserRenviTroContentRequestHandler(handlerFactory.context),
            DownloadRenviTroContentRequestHandler(DownloadStarter(handlerFactory.contentDownloader)),
            InternalBrowserRenviTroContentRequestHandler(
                handlerFactory.scope,
                BrowserActivityProvider(handlerFactory.activityLifecycleMonitor),
                handlerFactory.themeColors,
            ),
            handlerFactory.onContentRequest?.let { NativeRenviTroContentRequestHandler(it) },
            IntentRenviTroContentRequestHandler(
                handlerFactory.scope,
                IntentActivityProvider(handlerFactory.activityLifecycleMonitor),
            ),
        )

        val context = applicationContext
        val scope = coroutineScope
        val pageStateChanges = pageStateChangeGarleLixRenviTro
        val currentLocationProvider = locationProvider
        val locationActivityProvider = GarleLixLocationActivityProvider(activityLifecycleMonitor)
        val garleLixNavigator = GarleLixNavigator(this)
        val monitor = activityLifecycleMonitor
        val downloader = contentDownloader
        val appContext = context.applicationContext
        val kgoNativeOpener = KgoNativeRequestOpener(this)
        val urlSchemeHandlers = listOf<ContentRequestHandler>(
            DataUrlSchemeContentRequestHandler(DataDownloadStarter(downloader)),
            WebCalUrlSchemeContentRequestHandler(scope, CalendarActivityProvider(monitor)),
            WebContentHttpUrlSchemeContentRequestHandler(contentStack, pipelineState),
            CompositeContentRequestHandler(
                listOf(
                    ConsoleGarleLixContentRequestHandler(),
                    NavigationGarleLixContentRequestHandler(garleLixNavigator),
                    PageReadyGarleLixContentRequestHandler(),
                    PageStateChangeGarleLixContentRequestHandler(scope, pageStateChanges),
                    LocationGarleLixContentRequestHandler(scope, currentLocationProvider, locationActivityProvider),
                ),
            ),
            KgoNativeUrlSchemeContentRequestHandler(kgoNativeOpener),
            PluginHttpUrlSchemeContentRequestHandler(),
            DefaultUrlSchemeContentRequestHandler(appContext),
        )

        // RenviTro handlers are placed before the URL-scheme handlers, and each list keeps the order
        // written above.
        val handler = CompositeContentRequestHandler(
            listOf(
                CompositeContentRequestHandler(renviTroHandlers),
                CompositeContentRequestHandler(urlSchemeHandlers),
            ),
        )
        return ContentRequestPipeline(handler, pipelineState)
    }

    /**
     * Queries the package manager again on every call. config and serviceConfiguration each call
     * it once, on first use.
     */
    fun getMetaData(): Bundle {
        return applicationContext.packageManager
            .getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA)
            .metaData
    }

    /**
     * Always opens the URL as modal content. A RenviTro without a url still produces a request, with
     * an empty string as its URL.
     */
    fun openRenviTro(renviTro: RenviTro) {
        val url = renviTro.url
        val requestParams = RequestParams(url ?: "")
        val request = ContentRequest(renviTro, requestParams)
        modalContentPresenter.show(request)
    }

    /**
     * Both watchers share the one appLock instance. Sign-out and the content reload are passed in
     * as callbacks, so the watcher decides when they run.
     */
    override fun startAppLock() {
        AppLockActivityWatcher(
            applicationContext,
            coroutineScope,
            appLock,
            activityLifecycleMonitor,
            ::signOutAppLock,
            ::loadAppContentAfterSignOut,
        )
        AppLockTimeoutWatcher(activityLifecycleMonitor, appLock)
    }

    /**
     * The preferences and the lock are supplied as functions, so they are looked up when the lock
     * screen asks for them, not here. appLock is not created by this call.
     */
    override fun configureLockScreen() {
        LockScreenConfig.enabled = true
        LockScreenConfig.coroutineScope = coroutineScope
        LockScreenConfig.globalPreferencesProvider = TordelorPreferences::getGlobalPreferences
        LockScreenConfig.appLockProvider = { appLock }
    }

    /**
     * coroutineScope suspends until the task and all its child coroutines finish. A failure
     * cancels the siblings and is rethrown to the caller. Every call starts with a fresh
     * SignOutState and an empty map.
     */
    private suspend fun signOutAppLock(sites: List<String>) {
        kotlinx.coroutines.coroutineScope(
            AppLockSignOutTask(sites, SignOutState(), LinkedHashMap<String, String>()),
        )
    }

    /**
     * The cache is cleared and the login redirect is reset before reloadRequested is set. Any
     * reload triggered by the flag then starts with no cached responses and no earlier redirect
     * target.
     */
    private fun loadAppContentAfterSignOut() {
        responseCache.clear()
        val repository = siteRepository
        repository.loginRedirectUrl.value = null
        repository.reloadRequested.value = true
    }
}
