/*
 * Robolectric tests that build the app's object graph over a local content server and drive it end
 * to end: startup loading, the link pipeline, the user menu, server reset, the offline dialog,
 * page headers, screen lookup and the app-lock timeout. Each test gets its own server and
 * ContentGraph from the fields, and tearDown closes the graph and then the server. Most tests call
 * loadTabs first, because later assertions read state that the startup sequence fills in.
 * content.await is given blocks that yield null until the awaited condition holds, and its result
 * is the non-null value, which is how the tests wait on asynchronous work.
 */
package app.dependencies

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.webkit.CookieManager
import androidx.appcompat.app.AppCompatActivity
import app.api.sequencer.KgoApiState
import app.api.sequencer.PageHeadersState
import app.applock.AppLockRepository
import app.content.ContentGraph
import app.content.ContentRequest
import app.prefs.PreferenceStore
import app.webview.AppSwitch
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestIntake
import edu.umass.livingapp.R
import kotlinx.coroutines.launch
import login.biometric.LoginUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.ContentServer
import java.time.Duration

/** The object graph as TordelorApplication builds it, over the content server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class EntryPointGraphTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts with a fresh server
     * and graph.
     */
    private val server = ContentServer()
    private val content = ContentGraph(server)
    private val graph = content.graph
    /**
     * base ends with a slash, as templates such as "${base}sites/main/" below rely on.
     */
    private val base = server.baseUrl

    @After
    fun tearDown() {
        // The graph is closed before the server it talks to.
        content.close()
        server.close()
    }

    @Test
    fun startSaysHelloThenLoadsTheGeneralStateTheSiteConfigAndItsTabs() {
        // Two tab names give two pipelines, one per tab, and bottom navigation titles numbered
        // from zero in list order.
        val state = content.loadTabs(listOf("home", "news"))
        assertTrue(graph.siteRepository.generalApiResponse.value is KgoApiState.Success)
        // The site config's root URL resolves against the server, e.g. base plus "sites/main/".
        assertEquals("${base}sites/main/", graph.siteRepository.siteConfig.value!!.rootUrl)
        assertEquals(2, state.pipelines.size)
        assertEquals(listOf("Tab 0", "Tab 1"), content.tabNavigation.bottomNavigationViewModel.menuItems.value!!.map { it.title })
    }

    @Test
    fun pipelineTakesAWebPageOntoTheStackAndAContactLinkToAnotherApp() {
        content.loadTabs(listOf("home"))
        // A pipeline over a fresh content stack, with null where HandlerChainTest passes an
        // internal-page callback.
        val pipeline = graph.createContentRequestPipeline(graph.screenViewModelFactory.createContentStack(false), null)
        val intake = ContentRequestIntake(pipeline.contentRequestHandler)
        val page = ContentRequest.create("${base}sites/main/news")!!
        // A same-site page is deferred: the intake emits it on contentStackFlow instead of
        // handling it, and the replay cache then holds exactly that request.
        assertTrue(intake.handle(page) is ContentRequestAction.Deferred)
        assertEquals(page.renviTro, intake.contentStackFlow.replayCache.single().renviTro)
        // A mailto link is handled at once by starting an activity from the application with the
        // link as its data.
        assertSame(ContentRequestAction.Handled, intake.handle(ContentRequest.create("mailto:someone@example.org")!!))
        assertEquals("mailto:someone@example.org", shadowOf(content.app).nextStartedActivity.dataString)
    }

    @Test
    fun userMenuItemComesFromTheMenusAndSitesAndPresentsTheUserMenu() {
        content.loadTabs(listOf("home"))
        // Inflates the screen layout so the toolbar has a view to fill; the test then waits until
        // exactly one toolbar item exists.
        content.activity.setContentView(R.layout.screen_view_model)
        val item = content.await { content.toolbar.items.value?.singleOrNull() }
        assertEquals("You", item.title)
        assertEquals(R.drawable.menu_user, item.icon!!.drawableId)
        // Running the item's action must bring up a showing popup window with content.
        item.action()
        assertTrue(content.await { shadowOf(content.app).latestPopupWindow?.takeIf { it.isShowing } }.contentView != null)
    }

    @Test
    fun resetServerClearsPreferencesSitesAndCookiesThenSwitchesTheApp() {
        content.loadTabs(listOf("home"))
        val switches = mutableListOf<Any>()
        // Collection starts before the reset so the switch it emits is recorded.
        content.scope.launch { graph.config.switchFlow.collect { switches += it } }
        // Global preferences, a site list holding one site, that site's preferences and a cookie
        // are seeded so each can be checked as cleared afterwards.
        PreferenceStore.getGlobalPreferences().edit().putString("user", "alice").commit()
        PreferenceStore.siteIdsJson = """{"north": {}}"""
        PreferenceStore.getSitePreferences("north")!!.edit().putString("tab", "news").commit()
        CookieManager.getInstance().setCookie(base, "session=1")
        val intake = ContentRequestIntake(graph.createContentRequestPipeline(graph.screenViewModelFactory.createContentStack(false), null).contentRequestHandler)
        intake.handle(ContentRequest.create("kgonative://resetserver")!!)
        // The expected switch points at the URL from the app's "TordelorURL" meta-data for both of
        // its fields.
        val builtIn = graph.getMetaData().getString("TordelorURL")!!
        assertEquals(AppSwitch(builtIn, builtIn), content.await { switches.lastOrNull() as? AppSwitch })
        assertTrue(PreferenceStore.getGlobalPreferences().all.isEmpty())
        assertTrue(PreferenceStore.getSitePreferences("north")!!.all.isEmpty())
        assertNull(CookieManager.getInstance().getCookie(base))
        // The stored server URL and cached menus response must be gone too, not only the
        // user-facing data.
        assertNull(PreferenceStore.getAppPreferences().getString("TordelorURL", null))
        assertNull(PreferenceStore.getAppPreferences().getString("menusResponseJson", null))
    }

    @Test
    fun notConnectedDialogShowsWhileOfflineAndClosesWhenTheNetworkIsBack() {
        val manager = content.app.getSystemService(ConnectivityManager::class.java)
        // A null active network makes the device look offline before any activity starts.
        shadowOf(manager).setActiveNetworkInfo(null)
        // Starts an activity on which the not-connected dialog can show.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val dialog = content.await { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        assertEquals("Not connected", shadowOf(dialog).title)
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Calls onAvailable on each registered callback by hand, so the app's listener sees the
        // network return.
        shadowOf(manager).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        content.await { (!dialog.isShowing).takeIf { it } }
        // After reconnecting, the app must load its tabs, so the wait ends only once at least one
        // pipeline exists.
        content.await { content.multi.stateFlow.value.pipelines.takeIf { it.isNotEmpty() } }
    }

    @Test
    fun pageAnswerHeadersAreMergedIntoThePageState() {
        content.loadTabs(listOf("home"))
        // The page answer's headers land in the general API state; the state hash has 12
        // characters and the unread count starts at "0".
        val headers = content.await { graph.siteRepository.generalApiResponseState.value as? PageHeadersState.Loaded }
        assertEquals(12, headers.stateHash!!.length)
        assertNotNull(headers.navigationMenuApiHash)
        assertNotNull(headers.userMenuApiHash)
        assertNotNull(headers.siteConfigApiHash)
        assertEquals("0", headers.unreadMessageCount)
    }

    @Test
    fun theScreenAskedForIsALiveOneNotOneThatIsGone() {
        var asked: AppCompatActivity? = null
        // getActivity suspends; idling lets the coroutine start and wait while no activity exists
        // yet.
        content.scope.launch { asked = graph.activityLifecycleMonitor.getActivity() }
        shadowOf(Looper.getMainLooper()).idle()
        val first = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        assertSame(first.get(), content.await { asked })
        // The first activity is destroyed, so the second request must wait for and return the new
        // live activity, not the gone one.
        first.pause().stop().destroy()
        asked = null
        content.scope.launch { asked = graph.activityLifecycleMonitor.getActivity() }
        shadowOf(Looper.getMainLooper()).idle()
        val second = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        assertSame(second.get(), content.await { asked })
    }

    @Test
    fun aLockTimeoutPassedInTheBackgroundSignsTheUserOutAndReloads() {
        content.loadTabs(listOf("home"))
        // Reads lock timeouts from the same global preferences the app writes.
        val locks = AppLockRepository(PreferenceStore.getGlobalPreferences())
        graph.loginUrl.value = LoginUrl("${base}login?user=alice")
        // Setting the login URL signs in; these waits end once a lock timeout is stored for the
        // user and the menus response is cached.
        content.await { locks.timeouts()["alice"] }
        content.await { PreferenceStore.getAppPreferences().getString("menusResponseJson", null) }
        // Backgrounds the activity, then advances the main looper 301 seconds, long enough that
        // the stored timeout has passed, as the assertions below require.
        content.activityController.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301))
        content.activityController.start().resume()
        // Back in the foreground, the user must be signed out with the lock timeouts cleared, and
        // a fresh hello response cached.
        content.await { (graph.loginUrl.value == null && locks.timeouts().isEmpty()).takeIf { it } }
        content.await { PreferenceStore.getAppPreferences().getString("helloResponseJson", null) }
        assertNull(PreferenceStore.getAppPreferences().getString("menusResponseJson", null))
        // The reload has run, so no reload request is left pending.
        assertFalse(graph.siteRepository.reloadRequested.value)
    }
}
