/*
 * Checks the secondary activities in a Robolectric JVM against a local content server. Each test
 * builds an activity from the intent Android would give it, then checks what follows: the next
 * activity started, graph values and preferences changed, or work scheduled. JUnit makes a new
 * instance per test, so each test gets its own server and ContentGraph from the field
 * initializers. launch checks portrait orientation for every screen it sets up. startedScreen
 * pairs the started intent with a check that the starting screen finished, which is how the
 * trampoline screens are checked.
 */
package welbemex.tordelor.activity

import android.app.Activity
import android.app.job.JobScheduler
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.preference.SwitchPreferenceCompat
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.activity.PluginActivity
import app.api.sequencer.MenuLink
import app.content.ContentGraph
import app.content.ContentRequest
import app.cookies.clearLastUsedCookies
import app.prefs.PreferenceStore
import app.webview.AppSwitch
import edu.umass.livingapp.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import settings.LoggingPreferenceListener
import stubs.ContentServer
import stubs.ExpiringCookies
import welbemex.tordelor.application.TordelorApplication
import welbemex.tordelor.content.TordelorContentActivity
import welbemex.tordelor.fragment.SettingsFragment
import java.time.Duration

/** The screens beside the main one, each started with the intent Android would give it, over the content server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Created with the instance, so every test gets a fresh port and a fresh copy of the site
     * file.
     */
    private val server = ContentServer()
    private val base = server.baseUrl
    private val content = ContentGraph(server)
    private val graph = content.graph
    private val app = content.app

    @After
    fun tearDown() {
        // Closed in reverse order of creation: the graph first, while its server still runs.
        content.close()
        server.close()
    }

    /**
     * setClass fills in the component, so an intent that carries only extras still starts the
     * right screen; setup runs create, start, post-create, resume and visible.
     */
    private fun <T : Activity> launch(screen: Class<T>, intent: Intent = Intent()) =
        Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().also {
            // On a phone each screen that becomes current is held in portrait.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, it.get().requestedOrientation)
        }

    private fun <T : Activity> start(screen: Class<T>, intent: Intent = Intent()): T = launch(screen, intent).get()

    /**
     * nextStartedActivity is the intent the screen passed to startActivity, or null if it started
     * none.
     */
    private fun startedScreen(from: Activity) = shadowOf(from).nextStartedActivity.also { assertTrue(from.isFinishing) }

    @Test
    fun notificationTapReachesTheMainScreenThroughTheModuleScreenAndOpensItsUrl() {
        // One tab gives the main screen a pipeline to open the URL on.
        val tab = content.loadTabs(listOf("home")).pipelines.single()
        val url = "${base}sites/main/news?p=n1"
        // The chain is notification, then module, then main screen, and each hop must pass the url
        // extra on unchanged.
        val toModule = startedScreen(start(NotificationActivity::class.java, Intent().putExtra("url", url)))
        assertEquals(ModuleActivity::class.java.name, toModule.component!!.className)
        assertEquals(url, toModule.getStringExtra("url"))
        val toMain = startedScreen(start(ModuleActivity::class.java, toModule))
        assertEquals(TordelorContentActivity::class.java.name, toMain.component!!.className)
        assertEquals(url, toMain.getStringExtra("url"))
        start(TordelorContentActivity::class.java, toMain)
        // Waits until n1, the URL's p value, is on the tab's stack.
        content.await { content.stack(tab).takeIf { "n1" in it } }
    }

    @Test
    fun loginCallbackHandsItsExtrasToTheLoginParamsHandlerThenOpensTheMainScreen() {
        val token = "${base}login?user=alice"
        // A login callback carries _ralletec_action and _ralletec_token; the token URL must reach
        // graph.loginUrl unchanged.
        val login = start(LoginActivity::class.java, Intent().putExtra("_ralletec_action", "login").putExtra("_ralletec_token", token))
        assertEquals(token, graph.loginUrl.value!!.url)
        assertEquals(TordelorContentActivity::class.java.name, startedScreen(login).component!!.className)
    }

    @Test
    fun errorScreenShowsItsExtrasAndItsResetServerLinkSwitchesToTheDefaultServer() {
        // The built-in server URL from the manifest meta-data is the one the reset link must
        // switch to.
        val builtIn = graph.getMetaData().getString("TordelorURL")!!
        // commit writes synchronously, so the stored server is in place before the screen starts.
        PreferenceStore.getAppPreferences().edit().putString("LastRootServer", "https://old.example.org/").commit()
        val switches = mutableListOf<Any>()
        // Collecting starts before the screen does, so every switch emitted is recorded and the
        // last one can be checked.
        content.scope.launch { graph.config.switchFlow.collect { switches += it } }
        val html = """<a href="kgonative://resetserver">Reset</a>"""
        val error = start(ErrorActivity::class.java, Intent().putExtra("error_title", "Oops").putExtra("error_message", "Try later").putExtra("error_html", html))
        assertEquals("Oops", error.requireViewById<TextView>(R.id.errorActivityTitleText).text)
        assertEquals("Try later", error.requireViewById<TextView>(R.id.errorActivityDescriptionText).text)
        val page = error.requireViewById<WebView>(R.id.errorActivityDescriptionWebView)
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals(html, shadowOf(page).lastLoadDataWithBaseURL.data)
        val links = shadowOf(page).webViewClient
        // An ordinary link is consumed (true), but it neither finishes the screen nor starts
        // another.
        assertTrue(links.shouldOverrideUrlLoading(page, "https://example.org/elsewhere"))
        assertFalse(error.isFinishing)
        assertNull(shadowOf(error).nextStartedActivity)
        // The reset link clears LastRootServer and emits an AppSwitch whose two URLs are both the
        // built-in one.
        assertTrue(links.shouldOverrideUrlLoading(page, "kgonative://resetserver"))
        assertNull(PreferenceStore.getAppPreferences().getString("LastRootServer", null))
        assertEquals(AppSwitch(builtIn, builtIn), content.await { switches.lastOrNull() as? AppSwitch })
    }

    @Test
    fun loggingSwitchEnqueuesTheFiveDayWorkOrCancelsItAndTheWorkTurnsLoggingOff() {
        // The merged manifest of a build starts WorkManager; here the test does, with its defaults, naming the
        // app's process, which Robolectric's application info leaves unnamed.
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build())
        val work = WorkManager.getInstance(app)
        val settings = start(SettingsActivity::class.java)
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as SettingsFragment
        val key = app.getString(R.string.enable_logging_preference_key)
        val toggle = fragment.findPreference<SwitchPreferenceCompat>(key)!!
        // single() throws unless the unique work has exactly one entry.
        fun state() = work.getWorkInfosForUniqueWork(LoggingPreferenceListener.WORK_NAME).get().single().state
        // The first click turns logging on and enqueues the work.
        toggle.performClick()
        assertEquals(WorkInfo.State.ENQUEUED, state())
        // The system is asked to run it when five days are up.
        val jobs = app.getSystemService(JobScheduler::class.java)!!
        val delay = content.await { jobs.allPendingJobs.singleOrNull()?.minLatencyMillis }
        // Only a lower bound: a delay of exactly 5 days, 432,000,000 ms, passes the bound of
        // 431,940,000 ms.
        assertTrue(delay > Duration.ofDays(5).minusMinutes(1).toMillis())
        toggle.performClick()
        assertEquals(WorkInfo.State.CANCELLED, state())
        // Cancelling the work also removes its pending job.
        content.await { jobs.allPendingJobs.isEmpty().takeIf { it } }
        // The third click turns logging on again, so the worker has a setting to turn off.
        toggle.performClick()
        assertTrue(toggle.isChecked)
        // The work, as the system runs it then.
        work.enqueue(OneTimeWorkRequest.from(SettingsFragment.LoggingTimeoutWorker::class.java))
        // The default true means the wait only ends once false has actually been stored.
        content.await { toggle.sharedPreferences!!.getBoolean(key, true).not().takeIf { it } }
    }

    @Test
    fun pluginScreenShowsTheMenusAndReturnsThePickedUrlWhichTheMainScreenOpensOrNothingOnBack() {
        val tab = content.loadTabs(listOf("home")).pipelines.single()
        // Waits for the hello data and the site menus, which the plugin screen lists.
        content.await { TordelorApplication.helloData?.let { graph.siteRepository.menus.value } }
        val main = launch(TordelorContentActivity::class.java)
        // The _renvitro_nativeplugin parameter names the activity class; the main screen starts
        // that class for a result.
        tab.intake.handle(ContentRequest.create("kgo://native_plugin/x?_renvitro_nativeplugin=${PluginActivity::class.java.name}")!!)
        // Waits for a started-for-result intent with request code 45, ignoring any others.
        val request = content.await { shadowOf(main.get()).nextStartedActivityForResult?.takeIf { it.requestCode == 45 } }
        // Paused and stopped, as the main screen would be behind the plugin screen.
        main.pause().stop()

        val screen = launch(PluginActivity::class.java, request.intent)
        val plugin = screen.get()
        val rows = plugin.left_drawerList.adapter
        val titles = (0 until rows.count).map { (rows.getItem(it) as MenuLink).title }
        // Rows follow the site menus in order, the user entry last.
        assertEquals(listOf("Home", "News", "About", "North campus", "South campus", "Switch campus", "Profile"), titles)
        assertEquals("You", content.await { plugin.userMenuItem }.title)
        // showBottomLoader must show or queue its snackbar.
        plugin.showBottomLoader()
        assertTrue(plugin.snackbar.isShownOrQueued)
        rows.getView(titles.indexOf("News"), null, plugin.left_drawerList).performClick()
        // Tapping a row sets result code 111 with the picked url, and the same code is handed to
        // the main screen below.
        assertEquals(111, shadowOf(plugin).resultCode)
        val picked = shadowOf(plugin).resultIntent
        val news = picked.getStringExtra("url")!!
        assertTrue(news.startsWith("${base}sites/main/news"))
        // The lifecycle order matches a return on Android: plugin paused, main restarted, result
        // delivered before main resumes, then plugin stopped and destroyed.
        screen.pause()
        main.restart()
        shadowOf(main.get()).receiveResult(request.intent, 111, picked)
        main.resume()
        screen.stop().destroy()
        // The picked URL must turn up among the tab's URLs.
        content.await { content.urls(tab).takeIf { news in it } }

        val left = start(PluginActivity::class.java, request.intent)
        // Back without a pick gives RESULT_CANCELED and finishes the screen.
        left.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).resultCode)
        assertTrue(left.isFinishing)
    }

    @Test
    @Config(shadows = [ExpiringCookies::class])
    fun clearingTheLastUsedUrlsCookiesLeavesOtherHostsCookies() {
        val cookies = CookieManager.getInstance()
        cookies.setCookie(base, "session=1")
        cookies.setCookie(base, "theme=dark")
        cookies.setCookie("https://other.example.org/", "session=2")
        // runBlocking because clearLastUsedCookies suspends; the cookies of the server's host must
        // all go, and the other host's must stay.
        runBlocking { clearLastUsedCookies() }
        assertNull(cookies.getCookie(base))
        assertEquals("session=2", cookies.getCookie("https://other.example.org/"))
    }
}
