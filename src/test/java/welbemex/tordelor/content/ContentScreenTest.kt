/*
 * Drives the main content activity end to end in Robolectric against a local content server; a
 * test may edit the site file before starting. Each test gets its own server and ContentGraph.
 * start builds the activity from an intent with its class set and runs it to resumed. The helpers
 * page, shown, tap and titles read the view tree to find loaded web views, rows and tab titles.
 * Every check that waits goes through content.await with a block that yields null until the wanted
 * state appears, because page loads, tab switches and login answers finish asynchronously.
 */
package welbemex.tordelor.content

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import app.activity.ActivityResult
import app.content.ContentGraph
import app.content.all
import app.prefs.PreferenceStore
import keynames.KeyNames
import login.biometric.LogoutHelper
import welbemex.tordelor.activity.LoginActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.BaseTransientBottomBar
import edu.umass.livingapp.R
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import permissions.requestPermission
import stubs.ContentServer
import tordelor.utils.DualActionCallback
import welbemex.tordelor.cookies.AppExitCookieCleanupService

/** The main screen, started from the launcher as Android starts it, over the content server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ContentScreenTest {
    private val server = ContentServer()
    private val content = ContentGraph(server)
    private val base = server.baseUrl

    @After
    fun tearDown() {
        content.close()
        server.close()
    }

    /**
     * ACTION_MAIN is the default, as from a launcher; setClass keeps any action and data already
     * set, such as an app link's VIEW URI.
     */
    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)) =
        Robolectric.buildActivity(TordelorContentActivity::class.java, intent.setClass(content.app, TordelorContentActivity::class.java)).setup()

    /**
     * isShown holds only when the view and all its ancestors are visible and attached, so hidden
     * tabs' views are left out.
     */
    private fun Activity.shown() = window.decorView.all().filter { it.isShown }

    /** The URL of the page that the screen shows, once it shows one that [test] accepts. */
    private fun Activity.page(test: (String) -> Boolean) = shadowOf(content.webView(window.decorView, test)).lastLoadDataWithBaseURL.baseUrl

    /** Taps the row under this view that shows [text]: the nearest view around it that takes taps. */
    private fun View.tap(text: String) {
        // first throws if no TextView under this view shows exactly this text.
        var view: View = all().filterIsInstance<TextView>().first { it.text.toString() == text }
        // The label itself usually has no click listener, so the climb stops at the nearest
        // ancestor that has one.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    private fun BottomNavigationView.titles() = (0 until menu.size()).map { menu.getItem(it).title.toString() }

    /**
     * One pipeline per bottom tab, in tab order.
     */
    private fun tabs() = content.multi.stateFlow.value.pipelines

    @Test
    fun startShowsTheFirstTabsPageWithTheToolbarTitleAndTheTabs() {
        val activity = start().get()
        activity.page { it.startsWith("${base}sites/main/home") }
        val bar = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The site file gives three tabs: Home, News, Messages.
        assertEquals(listOf("Home", "News", "Messages"), bar.titles())
        assertEquals("Home", content.await { activity.shown().filterIsInstance<Toolbar>().firstOrNull()?.title?.toString() })
    }

    @Test
    fun tabsShowTheirPagesLinksGoOnTheStackAndBackReturns() {
        val activity = start().get()
        activity.page { it.startsWith("${base}sites/main/home") }
        val bar = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
        // In the bar, id 1 is the News tab.
        bar.findViewById<View>(1)!!.performClick()
        activity.page { it.startsWith("${base}sites/main/news") }
        content.open(tabs()[1], "a")
        activity.page { it.contains("p=a") }
        // Tapping the current tab again pops its stack back to the root, a single null entry.
        bar.findViewById<View>(1)!!.performClick()
        content.await { content.stack(tabs()[1]).takeIf { it == listOf(null) } }

        // With one page pushed, the three presses of back pop it, then go back to the first tab,
        // then finish the screen.
        content.open(tabs()[1], "b")
        activity.onBackPressed()
        content.await { content.stack(tabs()[1]).takeIf { it == listOf(null) } }
        activity.onBackPressed()
        content.await { content.multi.stateFlow.value.activePipelineIndex.takeIf { it == 0 } }
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appLinksOpenOnTheTabTheyBelongTo() {
        // The app link's p value must appear on tab 0's stack.
        val controller = start(Intent(Intent.ACTION_VIEW, Uri.parse("${base}sites/main/news?p=linked")))
        content.await { tabs().getOrNull(0)?.let(content::stack)?.takeIf { "linked" in it } }
        // back, then the screen created again, as on a rotation: the link is not opened again
        controller.get().onBackPressed()
        content.await { content.stack(tabs()[0]).takeIf { it == listOf(null) } }
        controller.recreate()
        // The messaging inbox URL opens on tab index 2, which also becomes the active tab.
        controller.newIntent(Intent().putExtra("url", "${base}sites/main/tordelor_messaging/inbox?p=message"))
        content.await { tabs().getOrNull(2)?.let(content::stack)?.takeIf { "message" in it } }
        assertEquals(2, content.await { content.multi.stateFlow.value.activePipelineIndex.takeIf { it == 2 } })
        // Tab 0 still holds only its root, so recreating the screen did not open the earlier link
        // again.
        assertEquals(listOf(null), content.stack(tabs()[0]))
    }

    @Test
    fun bridgeCallsInThePageAnswerTheirCallbackAndTheUnreadCountBadgesTheMessagingTab() {
        val activity = start().get()
        val page = content.webView(activity.window.decorView) { it.startsWith("${base}sites/main/home") }
        // kgobridge links are taken as calls, and the answer is read back from the page by its
        // callback name.
        content.tapLink(page, "kgobridge://plugin_exists?name=nosuchplugin&callback=exists")
        // A plugin that doesn't exist answers with result false, not with an error.
        assertEquals(false, content.answer(page, "exists").get("result"))
        content.tapLink(page, "kgobridge://nosuchmodule/run?callback=failed")
        // A module that doesn't exist answers with an error field.
        assertTrue(content.answer(page, "failed").has("error"))
        // statechange with unreadmessagecount=4 must set a badge of 4 on item 2, the messaging
        // tab.
        content.tapLink(page, "kgobridge://page/statechange?unreadmessagecount=4")
        val bar = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
        content.await { bar.getBadge(2)?.number?.takeIf { it == 4 } }
    }

    @Test
    fun aSiteSwitchLinkLoadsTheSitesTabsAndOpensItsPage() {
        val activity = start().get()
        val page = content.webView(activity.window.decorView) { it.startsWith("${base}sites/main/home") }
        // Uri.encode escapes the nested URL, so its slashes and query don't split the outer query.
        content.tapLink(page, "kgo://site?_renvitro_siteswitch=south&_renvitro_url=" + Uri.encode("${base}sites/south/news"))
        activity.page { it.startsWith("${base}sites/south/news") }
        val bar = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The south site has only two tabs.
        content.await { bar.titles().takeIf { it == listOf("Home", "News") } }
    }

    @Test
    fun anAppSwitchLinkSaysHelloToTheOtherServerAndLoadsItsTabs() {
        // A second server whose third tab is renamed Inbox, so its tabs can be told apart from the
        // first server's.
        ContentServer().use { other ->
            other.editSite { it.replace("\"Messages\"", "\"Inbox\"") }
            val activity = start().get()
            val page = content.webView(activity.window.decorView) { it.startsWith("${base}sites/main/home") }
            // _renvitro_type=app makes the link a switch to the other server, which must then load
            // its own home page and tabs.
            content.tapLink(page, "${other.baseUrl}?_renvitro_type=app")
            activity.page { it.startsWith("${other.baseUrl}sites/main/home") }
            val bar = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
            content.await { bar.titles().takeIf { it == listOf("Home", "News", "Inbox") } }
        }
    }

    @Test
    fun offlineSnackbarShowsAboveTheTabsWhileDisconnected() {
        val activity = start().get()
        activity.page { true }
        val manager = content.app.getSystemService(ConnectivityManager::class.java)!!
        // Every registered callback hears that the active network is lost, as on a disconnect.
        shadowOf(manager).networkCallbacks.forEach { it.onLost(manager.activeNetwork!!) }
        val snackbar = content.await { activity.connectivitySnackbar.takeIf { it.isShown } }
        // Anchored to the bottom navigation, so the snackbar shows above the tabs.
        assertEquals(R.id.bottom_navigation, snackbar.anchorView!!.id)
        // Hearing a network available again must hide the snackbar.
        shadowOf(manager).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        content.await { (!snackbar.isShownOrQueued).takeIf { it } }
        // Indefinite duration means only reconnecting hides it.
        assertEquals(BaseTransientBottomBar.LENGTH_INDEFINITE, snackbar.duration)
    }

    @Test
    fun permissionsAndActivityResultsReachTheGraph() {
        val activity = start().get()
        // The screen asks for POST_NOTIFICATIONS as it starts.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        val results = mutableListOf<ActivityResult>()
        // UNDISPATCHED starts collecting at once, before the result below is delivered, so the
        // result can't be missed.
        content.scope.launch(start = CoroutineStart.UNDISPATCHED) { content.graph.activityResults.collect { results += it } }
        // A cancelled result without data must come out of graph.activityResults.
        shadowOf(activity).callOnActivityResult(30, Activity.RESULT_CANCELED, null)
        // A screen that has no request of its own in progress hears the answer to the one made for it.
        shadowOf(content.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val second = start().get()
        val granted = mutableListOf<String>()
        requestPermission(second, Manifest.permission.CAMERA, DualActionCallback({ granted += "yes" }, { granted += "no" }))
        val request = shadowOf(second).lastRequestedPermission
        // The result 0 is PERMISSION_GRANTED, so only the yes callback runs.
        second.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        assertEquals(listOf("yes"), granted)
        assertEquals(Activity.RESULT_CANCELED, content.await { results.singleOrNull() }.resultCode)
    }

    @Test
    fun drawerAndUserMenuShowTheMenusSearchAndFooterAndOpenTheEntryPicked() {
        val activity = start().get()
        activity.page { true }
        val toolbar = content.await { activity.shown().filterIsInstance<Toolbar>().firstOrNull()?.takeIf { it.navigationIcon != null } }
        // The navigation button is the toolbar child with a click listener; tapping it opens the
        // menu.
        toolbar.children.first { it.hasOnClickListeners() }.performClick()
        assertEquals(true, content.graph.bottomNavigationConfigurator.menuOpen.value)
        val drawer = activity.requireViewById<View>(R.id.navigation_menu_slot)
        // Each entry opened from the drawer or the user menu is pushed on tab 0's stack.
        drawer.tap("News")
        content.await { content.stack(tabs()[0]).size.takeIf { it == 2 } }
        val search = drawer.all().filterIsInstance<EditText>().single()
        assertEquals("Search the campus", search.hint.toString())
        search.setText("library")
        // IME_ACTION_SEARCH submits the query, which opens the search URL with q=library as its
        // first parameter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        content.await { content.urls(tabs()[0]).lastOrNull()?.takeIf { it.startsWith("${base}sites/main/home/search?q=library&") } }
        drawer.tap("Help desk")
        content.await { content.urls(tabs()[0]).lastOrNull()?.takeIf { it.startsWith("${base}sites/main/home/help?") } }
        // The single toolbar item opens the user menu as a popup window.
        content.await { content.toolbar.items.value?.singleOrNull() }.action()
        val popup = content.await { shadowOf(content.app).latestPopupWindow?.takeIf { it.isShowing } }
        popup.contentView.tap("Profile")
        // Stack size 5 traced: root 1, News 2, search 3, Help desk 4, Profile 5.
        content.await { content.stack(tabs()[0]).size.takeIf { it == 5 } }
    }

    @Test
    fun userMenuShowsTheFooterOfANavigationMenuWithoutSections() {
        // Empties the menu's sections, so only its footer is left.
        server.editSite { JSONObject(it).apply { getJSONObject("menu").put("sections", JSONArray()) }.toString() }
        val activity = start().get()
        activity.page { true }
        content.await { content.toolbar.items.value?.singleOrNull() }.action()
        val popup = content.await { shadowOf(content.app).latestPopupWindow?.takeIf { it.isShowing } }
        popup.contentView.tap("Help desk")
        // From the user menu, Help desk must load its page in a web view inside the latest dialog.
        content.webView(content.await { ShadowDialog.getLatestDialog()?.window?.decorView }) { it.startsWith("${base}sites/main/home/help") }
    }

    /** The login callback that the login page opens with the stand-in's login URL of [query], after which the main screen is current again. */
    private fun loginCallback(screen: ActivityController<TordelorContentActivity>, query: String) {
        // The same extras a login page's callback carries, with the token URL built from query.
        val extras = Intent().putExtra("_ralletec_action", "login").putExtra("_ralletec_token", "${base}login?$query")
        Robolectric.buildActivity(LoginActivity::class.java, extras.setClass(content.app, LoginActivity::class.java)).setup()
        // Pausing and resuming makes the main screen current again, as after returning from the
        // login page.
        screen.pause().resume()
    }

    /** Gives [user] of the stand-in's site the login answer's [status]. */
    private fun loginStatus(user: String, status: Int) =
        server.editSite { JSONObject(it).apply { getJSONObject("users").getJSONObject(user).put("status", status) }.toString() }

    @Test
    fun aLoginAnswerThatAsksForTheBiometricLoginShowsThePromptAndLogsInWithTheCachedToken() {
        content.secureBiometricDevice()
        val screen = start()
        screen.get().page { true }
        loginCallback(screen, "user=dora")
        // The first login caches a value under KeyNames.keyNameFor for the user, and that value
        // must not contain the user name.
        val cached = content.await { PreferenceStore.getAppPreferences().getString(KeyNames.keyNameFor("dora"), null) }
        assertFalse(cached.contains("dora"))
        // The answer to the second login then carries status 2, the case under test.
        loginStatus("dora", 2)
        loginCallback(screen, "user=dora&visit=2")
        content.await { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // After the prompt succeeds, the login URL must carry the _ralletec_authority parameter
        // for the user.
        content.await { content.graph.loginUrl.value?.url?.takeIf { it.startsWith("${base}login?user=dora&_ralletec_authority=dora&") } }
    }

    @Test
    fun aLoginAnswerThatAsksForTheBiometricLoginWithoutACachedTokenShowsNoPrompt() {
        content.secureBiometricDevice()
        loginStatus("dora", 2)
        val screen = start()
        screen.get().page { true }
        loginCallback(screen, "user=dora")
        // Waits for a logout token for the user, which appears once the login answer has been
        // handled.
        content.await { LogoutHelper.getLogoutToken("dora") }
        // A prompt would show well within a second of the answer.
        val end = System.currentTimeMillis() + 1_000
        // Ends on a prompt, or else once a second has passed, where Unit just stands for time
        // being up.
        content.await { ShadowBiometricPrompt.getCurrentPrompt() ?: Unit.takeIf { System.currentTimeMillis() > end } }
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
    }

    @Test
    fun cookieCleanupServiceStartsWithTheScreenAndClearsSessionCookiesWhenTheTaskGoes() {
        start()
        assertEquals(AppExitCookieCleanupService::class.java.name, shadowOf(content.app).nextStartedService.component!!.className)
        CookieManager.getInstance().setCookie(base, "session=1")
        // The far-off Expires makes kept persistent, while session=1, with no expiry, is a session
        // cookie.
        CookieManager.getInstance().setCookie(base, "kept=1; Expires=Fri, 01 Jan 2100 00:00:00 GMT")
        // onTaskRemoved is what Android calls when the user removes the app's task.
        Robolectric.buildService(AppExitCookieCleanupService::class.java).create().get().onTaskRemoved(Intent())
        // Only the persistent cookie must be left.
        assertEquals("kept=1", CookieManager.getInstance().getCookie(base))
    }
}
