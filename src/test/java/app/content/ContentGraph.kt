package app.content

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.activity.ActivityLifecycleMonitor
import app.api.sequencer.ApiRequestRunner
import app.api.sequencer.ApiSequencer
import app.api.sequencer.HelloRequestErrorHandler
import app.api.sequencer.KgoConfig
import app.api.sequencer.MultiPipeline
import app.api.sequencer.ResponseCache
import app.bottomnavigation.BottomNavigationViewModel
import app.bottomnavigation.ContentTabBottomNavigationViewModel
import app.content.error.ContentRequestErrorHandler
import app.content.stack.ContentStack
import app.content.stack.ViewModelLookup
import app.content.viewmodel.NavigationMenuViewModel
import app.content.viewmodel.ScreenViewModel
import app.content.viewmodel.TabbedContentViewModel
import app.content.viewmodel.ViewModelDependencies
import app.location.PermissionLocationProvider
import app.message.MessageHandler
import app.message.TransientMessageHelper
import app.prefs.PreferenceStore
import app.presenter.ContentPresenter
import app.resources.ResourceProvider
import app.theme.SiteTheme
import app.toolbar.NoAction
import app.toolbar.ToolbarAction
import app.toolbar.ToolbarViewModel
import app.urlscheme.WebContentHttpUrlSchemeContentRequestHandler
import app.usermenu.UserMenuPresenter
import app.webview.LaunchUrlResolver
import app.webview.NetworkExecutor
import app.webview.UpdatedContentMessageRequest
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import login.biometric.LoginRequestState
import renvitro.MutableRenviTro
import content.pipeline.ContentRequestPipelineCreator
import content.pipeline.PipelineSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import logging.Logger
import login.biometric.LoginTokenHandler
import navigation.NavigationGroupResolver
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import renvitro.RenviTroCreator

/**
 * The content screen's objects, built and started the way the app's content entry point joins
 * them, over a server at [baseUrl], with a live activity for the messages they show.
 */
class ContentGraph(val baseUrl: String) : AutoCloseable {
    val app = RuntimeEnvironment.getApplication()
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    val monitor = ActivityLifecycleMonitor()
    val downloads = mutableListOf<ContentRequest>()

    init {
        PreferenceStore.init(app)
        RenviTroCreator.init({ baseUrl }, { baseUrl + "sites/main/" }, { "livingapp" })
        app.registerActivityLifecycleCallbacks(monitor)
    }

    val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private val resources = ResourceProvider(app)
    private val lookup = ViewModelLookup(scope)
    private val transientMessages = TransientMessageHelper(monitor)
    private val preferences = PreferenceStore.getAppPreferences()

    private fun stack(withinSameParentOnly: Boolean) =
        ContentStack(scope, NavigationGroupResolver(withinSameParentOnly, { null }, { null }))

    private fun handlers(stack: ContentStack) = UrlRequestHandler().let {
        ContentRequestHandlerAndJavaScriptPostInterceptHelper(WebContentHttpUrlSchemeContentRequestHandler(stack, it), it)
    }

    val multi = MultiContentManager(scope, ContentRequestPipelineCreator(scope, ::stack, ::handlers, ::handlers, lookup, ViewModelLookup(scope)))
    val tabbed = TabbedContentViewModel(flowOf(null))
    val toolbar = ToolbarViewModel(emptyFlow(), MutableLiveData<ToolbarAction>(NoAction.instance), emptyFlow())
    val updates = MutableSharedFlow<UpdatedContentMessageRequest>()
    val pageStateChanges = MutableSharedFlow<MutableRenviTro?>()
    val loginRequests = MutableStateFlow(LoginRequestState(false))
    val keyboardVisible = MutableStateFlow(false)
    val runner = ContentRequestRunner(
        scope, resources, NetworkExecutor(), transientMessages,
        ViewModelDependencies(scope, resources, monitor, emptyFlow(), transientMessages, flowOf(SiteTheme()), emptyFlow(), updates, {}, ::MessageHandler, {}),
        ContentRequestErrorHandler(), { downloads += it }, { null },
    )
    val controller = PipelineContentController(scope, multi.stateFlow, tabbed, { toolbar }, emptyFlow(), monitor, runner, ContentRequestErrorHandler(), lookup)
    val tabNavigation = ContentTabBottomNavigationViewModel(BottomNavigationViewModel(flowOf(true), keyboardVisible)) { name ->
        app.resources.getIdentifier(name, "drawable", app.packageName).takeIf { it != 0 }
    }
    val screen = ScreenViewModel()

    private val noPresenter = object : ContentPresenter {
        override val isVisible = false
        override fun show(request: ContentRequest) = Unit
        override fun hide() = Unit
        override fun refresh() = Unit
    }

    val initializer = ContentInitializer(
        scope,
        ApiSequencer(app, scope, resources, ApiRequestRunner(), PermissionLocationProvider(app), LaunchUrlResolver(Bundle(), preferences),
            emptyFlow(), emptyFlow(), pageStateChanges, { _, _ -> error("no location here") }, HelloRequestErrorHandler(),
            { ResponseCache { preferences } }, {}, { null }),
        multi, controller, emptyFlow(), noPresenter, noPresenter, loginRequests, null, LoginTokenHandler(app, scope),
        LaunchUrlResolver(Bundle(), preferences), flowOf(SiteTheme()),
        UserMenuPresenter(scope, resources, { error("no menu here") }, {}, { null }, {}),
        screen, tabbed, tabNavigation.bottomNavigationViewModel, tabNavigation,
        NavigationMenuViewModel(emptyFlow(), emptyFlow(), {}), Logger, null,
    )

    init {
        scope.launch { Multi2InitCoroutine(controller)() }
        scope.launch {
            multi.stateFlow.filter { it.pipelines.isNotEmpty() }.distinctUntilChangedBy { it.pipelines }
                .collect { ApplyTabContentJob(it, initializer)() }
        }
        scope.launch { InitializerLifecycleJob(initializer).run() }
        scope.launch { ContentRefreshJob(initializer).run() }
        scope.launch { BottomNavigationDisabler(initializer)() }
    }

    /** Loads a site config with one tab per name, and waits until every tab shows its root page. */
    fun loadTabs(names: List<String>): PipelineState {
        val tabs = names.mapIndexed { i, name -> MultiPipeline.Pipeline(name, "Tab $i", "${baseUrl}sites/main/home?tab=$i", name) }
        scope.launch {
            ContentConfigCollector(initializer, toolbar)
                .emit(KgoConfig(appUrl = baseUrl, rootUrl = "${baseUrl}sites/main/", pipelineState = MultiPipeline(tabs)))
        }
        val state = await { multi.stateFlow.value.takeIf { it.pipelines.isNotEmpty() } }
        await { state.pipelines.all { it.contentRequest.sizeState.value == 1 }.takeIf { it } }
        return state
    }

    /** The pages on [tab]'s stack, by their "p" parameter; a tab's root has none. */
    fun stack(tab: PipelineSource) = tab.contentRequest.stackState.value.map { Uri.parse(it.renviTro.urlString).getQueryParameter("p") }

    /** Opens page [page] on [tab], and waits until the stack shows it. */
    fun open(tab: PipelineSource, page: String, parent: String? = null, size: Int? = null) {
        val query = "p=$page" + (parent?.let { "&_renvitro_navigationparent=" + Uri.encode(it) } ?: "")
        tab.intake.handle(ContentRequest.create2("${baseUrl}sites/main/news?$query")!!)
        await { stack(tab).takeIf { it.contains(page) && (size == null || it.size == size) } }
    }

    /** Runs the main looper until [value] gives non-null, for at most ten seconds. */
    fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    override fun close() = scope.cancel()
}
