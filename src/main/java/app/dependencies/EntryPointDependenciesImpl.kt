/*
 * Builds and connects the app's long-lived services: configuration, site data, network and
 * download helpers, content presenters, navigation handlers, login and app lock. Hello requests
 * travel from lifecycle changes, reloads and site switches through a conflated channel into
 * renviTroEvents, which is handed to SiteRepository. Its hello, page configuration and login
 * answers then flow out through siteConfig and the view models. Content requests run through
 * pipelines from createContentRequestPipeline, with RenviTro handlers ahead of URL-scheme
 * handlers. All coroutines started here share one coroutineScope, and an init block may read only
 * lazy properties declared above it, because a delegate declared below is still unassigned then.
 */
package app.dependencies

import android.content.Context
import android.view.View
import pipeline.ContentController
import android.content.pm.PackageManager
import android.os.Bundle
import app.activity.ActivityLifecycleMonitor
import app.activity.ActivityResult
import app.content.error.ContentRequestErrorHandler
import app.applock.AppLock
import app.applock.AppLockActivityWatcher
import app.applock.AppLockManager
import app.applock.AppLockTimeoutWatcher
import app.content.viewmodel.NavigationMenuViewModel
import app.webview.PageRefreshOptions
import app.content.viewmodel.TabbedContentViewModel
import app.content.viewmodel.ScreenViewModel
import app.webview.UpdatedContentMessageRequest
import app.content.AnyCondition
import app.content.ConnectivityMessageViewModel
import app.content.AppLinkHandler
import app.content.ContentDownloader
import app.content.ContentInitializer
import app.content.Condition
import app.content.ContentRequest
import app.content.ContentRequestHandlerAndJavaScriptPostInterceptHelper
import app.content.ContentRequestRunner
import app.content.ScopedAction
import app.content.PipelineContentController
import app.content.MultiContentManager
import kotlinx.coroutines.flow.StateFlow
import app.content.pipeline.CompositeContentRequestHandler
import content.pipeline.ContentRequestHandler
import app.content.stack.ViewModelLookup
import app.content.stack.ContentStack
import app.core.KurogoConfig
import app.content.viewmodel.ViewModelDependencies
import app.toolbar.ToolbarViewModel
import app.core.RequestParams
import app.webview.NetworkExecutor
import app.download.DownloadConfig
import app.download.DownloadManagerFacade
import app.content.UrlRequestHandler
import app.session.SessionManager
import garlelix.handlers.ConsoleGarleLixContentRequestHandler
import garlelix.handlers.JavaScriptGarleLixContentRequestHandler
import garlelix.handlers.NavigationGarleLixContentRequestHandler
import garlelix.handlers.PageReadyGarleLixContentRequestHandler
import garlelix.handlers.PageStateChangeGarleLixContentRequestHandler
import renvitro.MutableRenviTro
import app.renvitro.handler.AppSwitchRenviTroContentRequestHandler
import app.renvitro.handler.GetActivityReference
import app.renvitro.handler.ContactRenviTroContentRequestHandler
import app.renvitro.handler.DownloadRenviTroContentRequestHandler
import app.renvitro.handler.StartDownloadReference
import app.renvitro.handler.ExternalBrowserRenviTroContentRequestHandler
import app.renvitro.handler.IntentRenviTroContentRequestHandler
import app.renvitro.handler.InternalBrowserRenviTroContentRequestHandler
import app.renvitro.handler.RenviTroContentRequestHandlerDefaultFactory
import app.renvitro.handler.BiometricChallengeUiReference
import app.renvitro.handler.NativeRenviTroContentRequestHandler
import app.renvitro.handler.PluginRenviTroContentRequestHandler
import app.renvitro.handler.ActivityLookupFunction
import app.renvitro.handler.SiteSwitchRenviTroContentRequestHandler
import app.applock.AppLockRepository
import location.LocationProvider
import app.api.sequencer.ApiRequestErrorHandler
import app.location.PermissionLocationProvider
import app.lockscreen.LockScreenConfig
import app.login.AppLockSignOutTask
import app.login.BiometricLoginManager
import app.login.LoginApiResponseRequests
import app.login.LoginUrlRequests
import app.login.SignOutState
import ralletec.ExternalLoginContentPresenter
import app.api.sequencer.RequestEvent
import app.navigation.ContentRequestHandlerNavigationStackManagerProxy
import app.network.NetworkStatus
import app.network.NetworkStatusProducer
import loginparams.LoginParamsHandler
import ralletec.AppPackageSchemeLoginRenviTroContentRequestHandler
import ralletec.CachedTokenLoginRenviTroContentRequestHandler
import login.biometric.LoginUrl
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import app.plugin.model.ResultStreams
import app.preferences.TordelorPreferences
import app.resources.ResourceProvider
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.filterNotNull
import app.api.sequencer.ApiRequestRunner
import app.api.sequencer.ResponseCache
import app.site.SiteRepository
import app.bottomnavigation.BottomNavigationViewModel
import app.bottomnavigation.ContentTabBottomNavigationViewModel
import app.plugin.model.PluginResultHandler
import app.plugin.model.ResultCallbacks
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.first
import app.content.HandleAppLinkJob
import app.webview.LocationSwitch
import links.parseKgoUrl
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import androidx.databinding.Observable
import app.urlscheme.DataUrlSchemeContentRequestHandler
import app.urlscheme.DefaultUrlSchemeContentRequestHandler
import app.urlscheme.KgoNativeUrlSchemeContentRequestHandler
import app.urlscheme.PluginHttpUrlSchemeContentRequestHandler
import app.urlscheme.WebCalUrlSchemeContentRequestHandler
import app.urlscheme.WebContentHttpUrlSchemeContentRequestHandler
import app.usermenu.UserMenuActions
import app.usermenu.UserMenuPresenter
import app.message.TransientMessageHelper
import content.pipeline.ContentRequestPipelineCreator
import edu.umass.livingapp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChangedBy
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
import app.content.ApplyTabContentJob
import app.content.BottomNavigationDisabler
import app.content.ContentRefreshJob
import app.content.InitialContentLoader
import app.content.InitializeJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import app.content.InitializerLifecycleJob
import app.content.Modo4UserMenuCollector
import app.content.PipelineContentInitCoroutine
import app.toolbar.NoAction
import androidx.lifecycle.map
import kotlinx.coroutines.flow.emptyFlow
import logging.Logger

/**
 * Builds the app's object graph. Most members are lazy and are created on first access in any
 * order, but plain properties and init blocks run top to bottom during construction. The init
 * blocks that touch siteRepository, primaryContentHandler and pluginResultCallbacks make
 * those and everything they depend on be built when the constructor runs.
 */
class EntryPointDependenciesImpl(
    application: TordelorApplication,
) : EntryPointDependencies {

    /**
     * Must stay a plain property that is set during construction. getMetaData reads it.
     */
    val applicationContext: Context = application.applicationContext

    /**
     * One monitor is shared by the services here that need the current activity or foreground
     * state, among them the hello trigger in the first init block, the network status flow and the
     * app lock watchers.
     */
    val activityLifecycleMonitor: ActivityLifecycleMonitor by lazy {
        ActivityLifecycleMonitor()
    }

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling its siblings or the
     * scope. With no dispatcher in this context, launches that add none run on
     * Dispatchers.Default; several launches below add Dispatchers.Main.
     */
    val coroutineScope = CoroutineScope(SupervisorJob())

    /**
     * A single ResourceProvider over the application context, shared by the downloader, the
     * request runner, the view model dependencies and the user menu.
     */
    val resourceProvider: ResourceProvider by lazy {
        ResourceProvider(applicationContext)
    }

    /**
     * With an extraBufferCapacity of Int.MAX_VALUE, emit never suspends and tryEmit succeeds, so a
     * slow collector never holds up the sender. There is no replay, so results emitted while
     * nothing collects are lost.
     */
    override val activityResults: MutableSharedFlow<ActivityResult> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE)

    /**
     * Has no buffer and no replay. emit suspends until every current subscriber has taken the
     * value, and with no subscribers the value is dropped. renviTroEvents,
     * pageStateChangeGarleLixRenviTro, tabSelections and tabReselections behave the same way.
     */
    val sharedEvents = MutableSharedFlow<Any>()

    /**
     * Shared by SiteRepository and each pipeline's JavaScript GarleLix handler.
     */
    val locationProvider: LocationProvider by lazy {
        PermissionLocationProvider(applicationContext)
    }

    /**
     * Built on first read, from the manifest meta-data and the app preferences. This works because
     * applicationContext is assigned before any lazy body can run.
     */
    val config: KurogoConfig by lazy {
        val metaData = getMetaData()
        val sharedPreferences = TordelorPreferences.getAppPreferences()
        KurogoConfig(metaData, sharedPreferences)
    }

    /**
     * Null means no login URL is pending. loadAppContentAfterSignOut resets it to null.
     * LoginParamsHandler receives the mutable flow itself, while loginRequests sees it only
     * through asStateFlow.
     */
    val loginUrl = MutableStateFlow<LoginUrl?>(null)

    /**
     * A replay of 1 keeps the latest RequestEvent, so a collector that subscribes late still gets
     * the most recent hello request. While a subscriber has not yet taken the buffered value, a
     * further emit suspends.
     */
    val renviTroEvents = MutableSharedFlow<RequestEvent>(replay = 1)

    val pageStateChangeGarleLixRenviTro = MutableSharedFlow<MutableRenviTro>()

    /**
     * One ContentRequestErrorHandler is shared by contentRequestRunner, mainContentPresenter and
     * both navigation proxies.
     */
    val alertPresenter: ContentRequestErrorHandler by lazy {
        ContentRequestErrorHandler()
    }

    /**
     * The first init block forces this, so everything it reads must be declared above that block:
     * apiRequestRunner, locationProvider, config and the three flows. The wrapper objects receive
     * this instance while it is still being constructed.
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
            LocationRepositoryFactoryRef(this),
            ApiRequestErrorHandler(),
            ResponseCacheProvider(this),
            SiteContentReloader(this),
            { null },
        )
    }

    /**
     * Values from the login URL and from SiteRepository's login answers are interleaved in arrival
     * order. merge collects both sources only while loginRequests itself is being collected.
     */
    val loginRequests by lazy {
        val loginApiResponse = siteRepository.loginApiResponse
        merge(
            LoginUrlRequests(loginUrl.asStateFlow()),
            LoginApiResponseRequests(loginApiResponse),
        )
    }

    /**
     * Cleared by loadAppContentAfterSignOut after an app-lock sign-out.
     */
    val responseCache: ResponseCache by lazy {
        ResponseCache(AppPreferencesProvider)
    }

    /**
     * Wraps SiteRepository's page configuration. themeProvider, the navigation menu colours, the
     * bottom navigation, viewModelDependencies, both navigation proxies and themeColors all read
     * this one instance.
     */
    val siteConfig: SiteConfigFlow by lazy {
        SiteConfigFlow(siteRepository.pageConfiguration)
    }

    /**
     * Combines a flow derived from siteConfig with offlineFlag. networkStateNotifier builds on
     * this instance, and ContentInitializer receives both.
     */
    val networkStateTracker: BottomNavigationViewModel by lazy {
        BottomNavigationViewModel(BottomNavigationActiveFlow(siteConfig), offlineFlag)
    }

    val networkStateNotifier: ContentTabBottomNavigationViewModel by lazy {
        ContentTabBottomNavigationViewModel(networkStateTracker, DrawableIdResolver(this))
    }

    /**
     * The menu's entries come from SiteRepository's navigation settings. Its toolbarAction becomes
     * the navigation action of toolbarViewModel.
     */
    val bottomNavigationConfigurator: NavigationMenuViewModel by lazy {
        NavigationMenuViewModel(
            siteRepository.navigationSettings,
            NavigationMenuColorsFlow(siteConfig, this),
            NavigationMenuLinkOpener(this),
        )
    }

    val themeProvider: TabbedContentViewModel by lazy {
        TabbedContentViewModel(siteConfig)
    }

    /**
     * The same ScreenViewModel is exposed to the entry point and handed to ContentInitializer.
     */
    override val transientMessages: ScreenViewModel by lazy {
        ScreenViewModel()
    }

    /**
     * NetworkExecutor gets a PageHeadersUpdater over this container. Here, only
     * contentRequestRunner uses it.
     */
    val requestQueue: NetworkExecutor by lazy {
        NetworkExecutor(PageHeadersUpdater(this))
    }

    /**
     * Declared above the first init block because siteRepository reads it, and that block forces
     * siteRepository.
     */
    val apiRequestRunner: ApiRequestRunner by lazy {
        ApiRequestRunner()
    }

    val downloadManagerFacade: DownloadManagerFacade by lazy {
        DownloadManagerFacade(applicationContext, resourceProvider)
    }

    val downloadConfig: DownloadConfig by lazy {
        DownloadConfig(applicationContext, resourceProvider)
    }

    /**
     * viewLocator is declared further down. This lazy body can still read it, provided its first
     * access comes after viewLocator's delegate has been assigned.
     */
    val contentDownloader: ContentDownloader by lazy {
        ContentDownloader(
            applicationContext,
            coroutineScope,
            downloadManagerFacade,
            downloadConfig,
            viewLocator,
        )
    }

    /**
     * viewModelDependencies receives this wrapped in ExternalBrowserOpener. It runs in
     * coroutineScope against whatever activity the monitor currently holds.
     */
    val externalContentOpener: ScopedAction by lazy {
        ScopedAction(coroutineScope, ActivityGetterFunction(activityLifecycleMonitor))
    }

    // Network status seen from the application context once an activity exists; a change is
    // passed on after one second unless a newer one arrives first.
    val networkStatus: Flow<NetworkStatus> = channelFlow<NetworkStatus> {
        // This runs each time the flow is collected, not at construction, so the activity is
        // looked up when collection starts.
        val context: Context = activityLifecycleMonitor.getActivity().applicationContext
        callbackFlow(NetworkStatusProducer(context)).collectLatest { status ->
            delay(1000L)
            send(status)
        }
    }

    /**
     * Receives coroutineScope with Dispatchers.Main added. Its retryChannel is passed on to
     * mainContentPresenter.
     */
    override val connectivityMessageViewModel: ConnectivityMessageViewModel by lazy {
        ConnectivityMessageViewModel(networkStatus, resourceProvider, coroutineScope + Dispatchers.Main)
    }

    /**
     * Here, both selection flows are handed only to viewModelDependencies.
     */
    val tabSelections = MutableSharedFlow<PageRefreshOptions>()

    val tabReselections = MutableSharedFlow<UpdatedContentMessageRequest>()

    /**
     * The two ViewModelLookup histories it receives are the same instances used by
     * mainContentPresenter and the navigation proxies.
     */
    val screenViewModelFactory: ContentRequestPipelineCreator by lazy {
        ContentRequestPipelineCreator(
            coroutineScope,
            ContentStackFactory(this),
            TabContentRequestLambda(this),
            NullContentRequestLambda(this),
            mainContentHistory,
            overlayContentHistory,
        )
    }

    /**
     * Its stateFlow feeds mainContentPresenter. In the last init block it also drives the tab
     * content job and the wait before a site switch's app link is opened.
     */
    val modalContentPresenter: MultiContentManager by lazy {
        MultiContentManager(coroutineScope, screenViewModelFactory)
    }

    /**
     * A TransientMessageHelper on the activity monitor, shared by the downloader, the request
     * runner and viewModelDependencies.
     */
    val viewLocator: TransientMessageHelper by lazy {
        TransientMessageHelper(activityLifecycleMonitor)
    }

    /**
     * MessageHandlerFactory and PathDownloadStarter receive this container itself.
     */
    val viewModelDependencies: ViewModelDependencies by lazy {
        ViewModelDependencies(
            coroutineScope,
            resourceProvider,
            activityLifecycleMonitor,
            activityResults,
            viewLocator,
            siteConfig,
            tabSelections,
            tabReselections,
            ExternalBrowserOpener(externalContentOpener),
            MessageHandlerFactory(this),
            PathDownloadStarter(this),
        )
    }

    /**
     * The download starter's invoke is bound when this runner is built, so the contentDownloader
     * resolved at that point is the one every later download from the runner uses.
     */
    val contentRequestRunner: ContentRequestRunner by lazy {
        ContentRequestRunner(
            coroutineScope,
            resourceProvider,
            requestQueue,
            viewLocator,
            viewModelDependencies,
            alertPresenter,
            DownloadRequestStarter(contentDownloader)::invoke,
            { null },
        )
    }

    /**
     * The last init block forces this, both directly and through contentNavigationCoordinator.
     * Building it pulls in modalContentPresenter, connectivityMessageViewModel and
     * contentRequestRunner at that point.
     */
    val mainContentPresenter: PipelineContentController by lazy {
        PipelineContentController(
            coroutineScope,
            modalContentPresenter.stateFlow,
            themeProvider,
            ToolbarViewModelProvider(this),
            connectivityMessageViewModel.retryChannel,
            activityLifecycleMonitor,
            contentRequestRunner,
            alertPresenter,
            mainContentHistory,
        )
    }

    /**
     * There are two separate histories. This one goes to mainContentPresenter and the pipeline
     * creator; the overlay one goes to the pipeline creator and both navigation proxies.
     */
    val mainContentHistory: ViewModelLookup by lazy {
        ViewModelLookup(coroutineScope)
    }

    val overlayContentHistory: ViewModelLookup by lazy {
        ViewModelLookup(coroutineScope)
    }

    override val contentPresenter: Condition by lazy {
        AnyCondition(arrayOf(primaryContentHandler, mainContentPresenter, modalContentPresenter))
    }

    val pluginResultStreams: ResultStreams by lazy {
        ResultStreams(coroutineScope)
    }

    /**
     * Because of filterNotNull, the app link handler sees only hellos that have arrived, never a
     * null one.
     */
    override val contentActionHandler: AppLinkHandler by lazy {
        AppLinkHandler(
            coroutineScope,
            siteRepository.hello.filterNotNull(),
            ActionContentOpener(this),
            ActiveIndexUpdateRef(modalContentPresenter),
        )
    }

    /**
     * userMenuActions is declared below. Reading it here on first access also resolves both
     * navigation proxies and modalContentPresenter.
     */
    val userMenuPresenter: UserMenuPresenter by lazy {
        val actionRunner = UserMenuActionRunner(userMenuActions)
        UserMenuPresenter(
            coroutineScope,
            resourceProvider,
            ActivityGetterFunction(activityLifecycleMonitor),
            actionRunner,
            UserMenuThemeProvider(this),
            OpenRenviTroRef(this),
        )
    }

    val userMenuActions: UserMenuActions by lazy {
        UserMenuActions(
            PrimaryContentShower(primaryContentHandler),
            SecondaryContentShower(secondaryContentHandler),
            ModalContentShower(modalContentPresenter),
        )
    }

    /**
     * Receives the mutable loginUrl, so it can set the pending login URL that loginRequests and
     * ContentInitializer observe.
     */
    override val loginParamsHandler: LoginParamsHandler by lazy {
        LoginParamsHandler(loginUrl, coroutineScope)
    }

    /**
     * Starts as false. Here it is read only by networkStateTracker, and the interface exposes the
     * mutable flow.
     */
    override val offlineFlag: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(false)
    }

    /**
     * Resolved during construction through contentNavigationCoordinator in the last init block. It
     * is also listed first in contentPresenter and is where openRenviTro sends its requests.
     */
    val primaryContentHandler: ContentRequestHandlerNavigationStackManagerProxy by lazy {
        ContentRequestHandlerNavigationStackManagerProxy(
            coroutineScope,
            siteConfig,
            alertPresenter,
            ActivityGetterFunction(activityLifecycleMonitor),
            screenViewModelFactory,
            contentRequestRunner,
            overlayContentHistory,
        )
    }

    /**
     * Built from the same arguments as primaryContentHandler but as a separate instance. The two
     * share overlayContentHistory, the pipeline creator and contentRequestRunner.
     */
    val secondaryContentHandler: ContentRequestHandlerNavigationStackManagerProxy by lazy {
        ContentRequestHandlerNavigationStackManagerProxy(
            coroutineScope,
            siteConfig,
            alertPresenter,
            ActivityGetterFunction(activityLifecycleMonitor),
            screenViewModelFactory,
            contentRequestRunner,
            overlayContentHistory,
        )
    }

    /**
     * Reading siteRepository here forces it, and its dependencies, to be created during
     * construction. A hello is asked for each time the app comes to the foreground and each time a
     * reload is requested, at the current base URL, and each time the base URL is switched, at the
     * switch's, once the device is online.
     */
    init {
        // CONFLATED keeps only the newest unsent URL, and trySend never fails for lack of room. A
        // foreground change and a reload that both arrive before the collector runs yield one
        // hello, for the later URL.
        val helloRequests = Channel<String>(Channel.CONFLATED)
        activityLifecycleMonitor.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Fires only when the changed property id is 1 and the monitor reports the
                // activity in the foreground. The launch URL is resolved at that moment.
                if (propertyId == 1 && activityLifecycleMonitor.isActivityInForeground) helloRequests.trySend(config.resolveLaunchUrl())
            }
        })
        // drop(1) skips the first switch value this collector receives, so only later switches ask
        // for a hello. filter passes only a true reload flag, which is then replaced by the
        // current launch URL.
        merge(config.switchFlow.drop(1).map { it.baseUrl }, siteRepository.reloadRequested.filter { it }.map { config.resolveLaunchUrl() }).onEach {
            // Clearing the flag after every item, whether switch or reload, lets a later true
            // register as a new value instead of matching the value already held.
            siteRepository.reloadRequested.value = false
            helloRequests.send(it)
        }.launchIn(coroutineScope)
        helloRequests.receiveAsFlow().onEach { baseUrl ->
            InternetRequirementRef(this)()
            // The path is appended as plain text, so baseUrl must end with a slash. A base ending
            // in "site/" gives "site/api/hello", while "site" would give "siteapi/hello".
            renviTroEvents.emit(RequestEvent(baseUrl + "api/hello"))
        }.launchIn(coroutineScope + Dispatchers.Main)
    }

    /** Keeps the JSON of each hello answer where the native plugin screens read it. */
    init {
        // Runs on coroutineScope's default dispatcher. A null hello clears the stored JSON rather
        // than leaving the previous value in place.
        siteRepository.hello.onEach { hello ->
            TordelorApplication.helloData = hello?.let { kotlinx.serialization.json.Json.encodeToString(app.api.sequencer.Hello.serializer(), it) }
        }.launchIn(coroutineScope)
    }

    val externalLoginContentPresenter: ExternalLoginContentPresenter by lazy {
        ExternalLoginContentPresenter(
            coroutineScope,
            activityLifecycleMonitor,
            siteRepository.loginApiResponse,
            activityResults,
        )
    }

    /**
     * Its biometricLoginRequests are collected in the last init block, and ContentInitializer
     * receives the same instance.
     */
    val biometricLoginManager: BiometricLoginManager by lazy {
        BiometricLoginManager(
            applicationContext,
            coroutineScope,
        )
    }

    /**
     * The last init block forces this. Resolving it also builds siteConfig, userMenuPresenter,
     * both navigation proxies and the bottom navigation view models.
     */
    override val contentNavigationCoordinator: ContentInitializer by lazy {
        ContentInitializer(
            coroutineScope,
            siteRepository,
            modalContentPresenter,
            mainContentPresenter,
            activityResults,
            primaryContentHandler,
            secondaryContentHandler,
            loginRequests,
            LoginUrlFlow(loginUrl),
            biometricLoginManager,
            config,
            siteConfig,
            userMenuPresenter,
            transientMessages,
            themeProvider,
            networkStateTracker,
            networkStateNotifier,
            bottomNavigationConfigurator,
            Logger,
            ContentInitializerLambda(this),
        )
    }

    /**
     * Created on first use: either by startAppLock or when LockScreenConfig's appLockProvider is
     * first called.
     */
    val appLock: AppLock by lazy {
        AppLockManager()
    }

    /**
     * Resolved in the third init block, so it must stay declared above that block.
     */
    val pluginResultCallbacks: ResultCallbacks by lazy {
        ResultCallbacks(coroutineScope, ContentOpenLambda(this), PluginContentOpener(this))
    }

    /**
     * Gives SessionManager the preferences it stores sessions in. If another instance is
     * constructed later, its dependencies win. The plugin results collection runs in the
     * process-wide scope and is never cancelled from here.
     */
    init {
        // GlobalPreferencesRef is passed as a function. The repository lambda builds a new
        // AppLockRepository from the global preferences each time it is called.
        SessionManager.init(GlobalPreferencesRef, { AppLockRepository(GlobalPreferencesRef()) }, coroutineScope)
        val handler = pluginResultCallbacks
        val results = pluginResultStreams.flow
        // Each emitted result goes to one PluginResultHandler bound to the callbacks, handled one
        // at a time in emission order.
        results.onEach(PluginResultHandler(handler)::invoke).launchIn(coroutineScope)
        // Creates the API request runner up front.
        apiRequestRunner
    }

    /**
     * Each call builds a new UrlRequestHandler. That handler is shared by WebContentHandlerProvider,
     * WebContentHttpUrlSchemeContentRequestHandler and the returned pipeline, so two pipelines
     * never share state.
     */
    fun createContentRequestPipeline(
        contentStack: ContentStack,
        onContentRequest: ((ContentRequest) -> Unit)?,
    ): ContentRequestHandlerAndJavaScriptPostInterceptHelper {
        val urlRequestHandler = UrlRequestHandler()
        // When onContentRequest is null, the factory gets a no-op. The same factory also serves
        // the biometric challenge UI and the native activity lookup in the list below.
        val handlerFactory = RenviTroContentRequestHandlerDefaultFactory(
            coroutineScope,
            applicationContext,
            loginParamsHandler,
            config,
            siteRepository.sites,
            activityLifecycleMonitor,
            contentDownloader,
            WebContentHandlerProvider(contentStack, urlRequestHandler),
            onContentRequest ?: {},
            themeColors,
        )
        // listOfNotNull drops InternalBrowserRenviTroContentRequestHandler when onContentRequest is
        // null, so such a pipeline opens no internal browser pages.
        val renviTroHandlers = listOfNotNull<ContentRequestHandler>(
            AppSwitchRenviTroContentRequestHandler(config, coroutineScope),
            SiteSwitchRenviTroContentRequestHandler(config, siteRepository.sites, coroutineScope),
            ContactRenviTroContentRequestHandler(applicationContext),
            PluginRenviTroContentRequestHandler(coroutineScope, GetActivityReference(activityLifecycleMonitor)),
            AppPackageSchemeLoginRenviTroContentRequestHandler(loginParamsHandler),
            CachedTokenLoginRenviTroContentRequestHandler(applicationContext, coroutineScope, loginParamsHandler, BiometricChallengeUiReference(handlerFactory)),
            ExternalBrowserRenviTroContentRequestHandler(coroutineScope, GetActivityReference(activityLifecycleMonitor), themeColors),
            DownloadRenviTroContentRequestHandler(StartDownloadReference(contentDownloader)),
            onContentRequest?.let { InternalBrowserRenviTroContentRequestHandler(it) },
            NativeRenviTroContentRequestHandler(ActivityLookupFunction(handlerFactory)),
            IntentRenviTroContentRequestHandler(applicationContext),
        )

        // Paired with locationProvider for the JavaScript GarleLix handler.
        val locationActivityProvider = ActivityGetterFunction(activityLifecycleMonitor)
        // The navigator and the reset action each receive this container and are created anew for
        // every pipeline.
        val garleLixNavigator = GarleLixNavigator(this)
        val resetAction = AllDataClearLambda(this)
        val urlSchemeHandlers = listOf<ContentRequestHandler>(
            DataUrlSchemeContentRequestHandler(),
            WebCalUrlSchemeContentRequestHandler(StartDownloadReference(contentDownloader)),
            WebContentHttpUrlSchemeContentRequestHandler(contentStack, urlRequestHandler),
            CompositeContentRequestHandler(
                listOf(
                    ConsoleGarleLixContentRequestHandler(),
                    NavigationGarleLixContentRequestHandler(garleLixNavigator),
                    PageReadyGarleLixContentRequestHandler(),
                    PageStateChangeGarleLixContentRequestHandler(coroutineScope, pageStateChangeGarleLixRenviTro),
                    JavaScriptGarleLixContentRequestHandler(coroutineScope, locationProvider, locationActivityProvider),
                ),
            ),
            KgoNativeUrlSchemeContentRequestHandler(resetAction),
            PluginHttpUrlSchemeContentRequestHandler(coroutineScope, GetActivityReference(activityLifecycleMonitor)),
            DefaultUrlSchemeContentRequestHandler(applicationContext),
        )

        // RenviTro handlers are placed before the URL-scheme handlers, and each list keeps the order
        // written above.
        val handler = CompositeContentRequestHandler(
            listOf(
                CompositeContentRequestHandler(renviTroHandlers),
                CompositeContentRequestHandler(urlSchemeHandlers),
            ),
        )
        return ContentRequestHandlerAndJavaScriptPostInterceptHelper(handler, urlRequestHandler)
    }

    /**
     * Queries the package manager again on every call. config calls it once, on first use. An app
     * without meta-data gets an empty bundle.
     */
    fun getMetaData(): Bundle {
        return applicationContext.packageManager
            .getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA)
            .metaData ?: Bundle()
    }

    /** The top navigation bar's background colour of the site theme. */
    val themeColors: StateFlow<Int?> by lazy {
        // Eagerly starts collecting siteConfig in coroutineScope on first read and never stops.
        // The value is null until the first config arrives and whenever a config has no navigation
        // bar. Because a StateFlow drops equal values, a config change that keeps the same colour
        // emits nothing.
        siteConfig.map { it.navigationBar?.backgroundColor }.stateIn(coroutineScope, SharingStarted.Eagerly, null)
    }

    override val contentController: ContentController by lazy { ContentController(this) }

    /** The root view of the content screen shown last. */
    override val rootViewState = MutableStateFlow<View?>(null)

    /** The content screen's toolbar; its navigation action opens and closes the navigation menu. */
    val toolbarViewModel: ToolbarViewModel by lazy {
        // The first and last flows are empty, so those parts of the toolbar never emit. A null
        // menu action is replaced by NoAction.instance, so the toolbar never receives null.
        ToolbarViewModel(emptyFlow(), bottomNavigationConfigurator.toolbarAction.map { it ?: NoAction.instance }, emptyFlow())
    }

    /** Emitted when the app's data is cleared for an app switch. */
    val clearApplicationDataEvents = MutableSharedFlow<Unit>()

    /**
     * Always opens the URL as modal content. A RenviTro without a url still produces a request, with
     * an empty string as its URL.
     */
    fun openRenviTro(renviTro: MutableRenviTro) {
        val url = renviTro.encodedPath
        val requestParams = RequestParams(url ?: "")
        val request = ContentRequest(renviTro, requestParams)
        // The request goes to primaryContentHandler, the same proxy listed first in
        // contentPresenter.
        primaryContentHandler.show(request)
    }

    override fun startAppLock() {
        // Each call creates a new activity watcher and a new timeout watcher and keeps no
        // reference to either. The activity watcher gets the sign-out step and the reload step as
        // function references, in that order.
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
     * Sets global LockScreenConfig fields. appLockProvider reads appLock lazily, so the lock
     * manager is created only when the provider is first called.
     */
    override fun configureLockScreen() {
        LockScreenConfig.enabled = true
        LockScreenConfig.coroutineScope = coroutineScope
        LockScreenConfig.globalPreferencesProvider = TordelorPreferences::getGlobalPreferences
        LockScreenConfig.appLockProvider = { appLock }
    }

    private suspend fun signOutAppLock(sites: List<String>) {
        // AppLockSignOutTask is passed as the coroutineScope block, so this returns only after the
        // task and any children it launches have finished. Each call gets a fresh SignOutState and
        // an empty map.
        kotlinx.coroutines.coroutineScope(
            AppLockSignOutTask(sites, SignOutState(), LinkedHashMap<String, String>()),
        )
    }

    private fun loadAppContentAfterSignOut() {
        // The cache and login URL are cleared first. Setting reloadRequested to true then wakes
        // the merge in the first init block, which resets the flag to false and sends a hello for
        // the launch URL.
        responseCache.clear()
        loginUrl.value = null
        siteRepository.reloadRequested.value = true
    }

    /**
     * Starts the content screen's jobs once: the tabs of each site config, the user menu's toolbar
     * item, the tab selection and reselection, the bottom bar's state, the session of each login
     * answer, the page that a site switch names, opened as an app link once the new site's tabs
     * are loaded, and each cached-token login link that a login answer asks for, handed on as a
     * login redirect, so that the handler chain shows the biometric prompt before it logs in.
     */
    init {
        val initializer = contentNavigationCoordinator
        // Every job below runs on the main dispatcher inside coroutineScope, so they stop only if
        // that scope is cancelled.
        val scope = coroutineScope + Dispatchers.Main
        scope.launch { PipelineContentInitCoroutine(mainContentPresenter)() }
        // Empty pipeline lists are skipped. distinctUntilChangedBy runs ApplyTabContentJob only
        // when the pipeline list differs from the previous one, so other state changes do not
        // reapply tabs.
        modalContentPresenter.stateFlow.filter { it.pipelines.isNotEmpty() }.distinctUntilChangedBy { it.pipelines }
            .onEach { ApplyTabContentJob(it, initializer)() }.launchIn(scope)
        scope.launch { InitializerLifecycleJob(initializer).run() }
        scope.launch { ContentRefreshJob(initializer).run() }
        scope.launch { BottomNavigationDisabler(initializer)() }
        scope.launch { InitialContentLoader(initializer, toolbarViewModel)(this) }
        scope.launch { Modo4UserMenuCollector(initializer, toolbarViewModel)(this) }
        // Each value emitted by loginApiResponse starts an InitializeJob, one at a time.
        siteRepository.loginApiResponse.onEach { InitializeJob(initializer)(it) }.launchIn(scope)
        // Only location switches whose fullUrl differs from baseUrl go on, so a switch to a bare
        // base URL opens no extra page.
        config.switchFlow.filterIsInstance<LocationSwitch>().filter { it.fullUrl != it.baseUrl }.onEach { switch ->
            modalContentPresenter.stateFlow.first { state -> state.pipelines.isNotEmpty() && state.pipelines.all { it.rootRenviTro.urlString?.startsWith(switch.baseUrl) == true } }
            // A fullUrl that parseKgoUrl cannot parse opens nothing. The app-link job runs in
            // coroutineScope itself, without the main dispatcher.
            parseKgoUrl(switch.fullUrl)?.let { HandleAppLinkJob(contentActionHandler, it)(coroutineScope) }
        }.launchIn(scope)
        val loginRedirect = LoginRedirectRef(this)
        // Links that parseKgoUrl cannot parse are dropped; the rest go to the login redirect in
        // order.
        biometricLoginManager.biometricLoginRequests.mapNotNull(::parseKgoUrl).onEach { loginRedirect(it) }.launchIn(scope)
    }

    /**
     * buildContentNavigator adapts a value-returning callback to the Unit callback that
     * createContentRequestPipeline takes, discarding the result. A null callback stays null, so
     * that pipeline gets no internal browser handler.
     */
    companion object {
        /** The content request pipeline that [owner] builds for [contentStack]. */
        fun buildContentNavigator(
            owner: EntryPointDependenciesImpl,
            contentStack: ContentStack,
            onContentRequest: ((ContentRequest) -> Any?)?,
        ): ContentRequestHandlerAndJavaScriptPostInterceptHelper = owner.createContentRequestPipeline(contentStack, onContentRequest?.let { show -> { show(it) } })
    }
}
