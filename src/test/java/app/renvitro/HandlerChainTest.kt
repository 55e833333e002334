/*
 * Tests each handler in the link chain built by createContentRequestPipeline, feeding URLs through
 * a ContentRequestIntake and checking the outcome: the returned action, a started intent, a
 * download, an app switch, a bridge answer or a login. Kotlin runs property initializers and init
 * blocks in their written order, so the init block grants the notification permission, loads one
 * tab in TordelorContentActivity and starts collecting switches before the later fields read the
 * activity and the single tab pipeline. The chain's internal-page callback records into
 * internalPages, and started() looks for the next started intent on both the application and the
 * activity.
 */
package app.renvitro

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.provider.ContactsContract
import androidx.appcompat.app.AlertDialog
import app.api.sequencer.ActionCode
import app.api.sequencer.LoginApiResponse
import app.content.ContentRequest
import app.session.SessionManager
import app.webview.AppSwitch
import app.webview.UrlSwitch
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestIntake
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import login.biometric.LoginTokenHandler
import login.biometric.LogoutHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import renvitro.MutableRenviTro
import stubs.ContentServer
import java.time.Duration
import app.content.ContentGraph
import welbemex.tordelor.activity.TabLoginActivity
import welbemex.tordelor.content.TordelorContentActivity

/** Requests offered to the link handlers, chained in the order the app's pipeline lists them. */
@RunWith(RobolectricTestRunner::class)
class HandlerChainTest {
    private val server = ContentServer()
    private val base = server.baseUrl
    private val content = ContentGraph(server)
    private val graph = content.graph
    private val app = content.app
    private val scope = content.scope
    /**
     * Every UrlSwitch the graph emits and every request routed to the internal-page callback, in
     * arrival order.
     */
    private val switches = mutableListOf<UrlSwitch>()
    private val internalPages = mutableListOf<ContentRequest>()

    init {
        // Granted, so that the main screen asks for no permission and the next screen started is a handler's.
        shadowOf(content.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Exactly one tab, which the single() call below depends on.
        content.loadTabs(listOf("home"), TordelorContentActivity::class.java)
        // UNDISPATCHED runs the collector up to its first suspension right away, so it is
        // subscribed before any test opens a link.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { graph.config.switchFlow.collect { switches += it } }
    }

    private val activity = content.activity
    /**
     * single() throws unless loadTabs produced exactly one pipeline.
     */
    private val tab = content.multi.stateFlow.value.pipelines.single()
    private val chain = graph.createContentRequestPipeline(tab.contentStack) { internalPages += it }.contentRequestHandler
    private val intake = ContentRequestIntake(chain)

    /**
     * Test URLs must parse; the !! throws if ContentRequest.create returns null.
     */
    private fun open(url: String) = intake.handle(ContentRequest.create(url)!!)

    /** Lets the graph's work in flight, on the main looper and off it, settle. */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }

    /**
     * Waits until either the application or the activity has started an activity, and takes that
     * intent.
     */
    private fun started(): Intent = content.await { shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity }

    @After
    fun tearDown() {
        content.close()
        server.close()
    }

    @Test
    fun urlSchemeLinks() {
        // A data link is handled in place, while a webcal link is consumed and turned into a
        // download whose URL starts with "https:".
        assertSame(ContentRequestAction.Handled, open("data:text/plain,hello"))
        assertSame(ContentRequestAction.Consumed, open("webcal://example.org/cal.ics"))
        assertTrue(content.await { content.downloads().firstOrNull() }.startsWith("https:"))
        // The reset's switch is awaited so it settles before the next link is opened.
        open("kgonative://resetserver")
        content.await { switches.lastOrNull() as? AppSwitch }
        open("ftp://example.org/file")
        // An ftp link no earlier handler takes is opened by a view intent; startsWith allows for
        // anything appended to the URL.
        assertTrue(started().dataString!!.startsWith("ftp://example.org/file"))
    }

    @Test
    fun appSwitchLinkOfTheAppModule() {
        open("kgo://app/x?_renvitro_siteswitch=1")
        // drop(1) skips the first recorded switch, so exactly one AppSwitch must follow it.
        content.await { switches.drop(1).singleOrNull() as? AppSwitch }
    }

    @Test
    fun contactLinks() {
        open("mailto:someone@example.org")
        // Each contact link starts an activity whose data is exactly the link.
        assertEquals("mailto:someone@example.org", started().dataString)
        open("tel:5551234")
        assertEquals("tel:5551234", started().dataString)
        open("sms:5551234")
        assertEquals("sms:5551234", started().dataString)
    }

    @Test
    fun pluginExternalInternalNativeAndIntentLinks() {
        // The nativeplugin parameter names an activity class, which is started for a result with
        // request code 45 and the original link in its "originalRenviTro" extra.
        open("kgo://native_plugin/x?_renvitro_nativeplugin=${TabLoginActivity::class.java.name}")
        val plugin = content.await { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(45, plugin.requestCode)
        assertTrue(plugin.intent.getStringExtra("originalRenviTro")!!.contains("native_plugin"))

        // With externalbrowser set, this native-app link opens its https URL in a browser; idle
        // lets that handler's work settle first.
        open("https://maps.example.com/x?_renvitro_type=native_app&_renvitro_nativeplugin=maps&_renvitro_externalbrowser=1")
        idle()
        assertTrue(started().dataString!!.startsWith("https://maps.example.com/x?"))

        // An internal nativebrowser value sends the link to the internal-page callback instead of
        // starting anything.
        open("kgo://native_app/y?_renvitro_nativebrowser=internal")
        assertEquals(1, internalPages.size)

        open("kgo://native_app/z")
        assertTrue(started().dataString!!.startsWith("kgo://native_app/z"))

        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/scan")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        open("intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=https%3A%2F%2Fexample.org%2Fscan;end")
        assertEquals("https://example.org/scan", started().dataString)
    }

    @Test
    fun downloadLinkGoesToTheDownloadManager() {
        open("${base}sites/main/report.pdf?_renvitro_download=1")
        // The download link is enqueued with the download manager, keeping its path.
        assertTrue(content.await { content.downloads().firstOrNull() }.startsWith("${base}sites/main/report.pdf"))
        // another download's completion leaves this one enqueued and awaited
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L))
        idle()
        // A completion for an unrelated id, 7, leaves the count at one and the completion receiver
        // still registered.
        assertEquals(1, content.downloads().size)
        assertTrue(shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) })
    }

    @Test
    fun bridgeCallsAndPluginReplies() {
        val states = mutableListOf<MutableRenviTro>()
        scope.launch { graph.pageStateChangeGarleLixRenviTro.collect { states += it } }
        // Lets the collector subscribe before the state change is sent.
        idle()
        open("kgobridge://console/log?message=hi")
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("hi") })
        // Pushes one page onto the tab, so going back leaves a stack of size one.
        content.open(tab, "a")
        open("kgobridge://navigation/back")
        content.await { content.stack(tab).takeIf { it.size == 1 } }
        // page/ready is handled without putting anything on the content stack flow.
        assertSame(ContentRequestAction.Handled, open("kgobridge://page/ready"))
        assertTrue(intake.contentStackFlow.replayCache.isEmpty())
        open("kgobridge://page/statechange?unreadmessagecount=2")
        idle()
        // The statechange query becomes one MutableRenviTro whose parameters carry its values.
        assertEquals("2", states.single().getParameter("unreadmessagecount"))

        // The WebView shown inside the activity's window.
        val page = content.webView(activity.window.decorView)
        // Taps the bridge call [url] in the shown page, and returns the answer that its callback is given.
        fun call(url: String): JSONObject = content.tapLink(page, url).let { content.answer(page, Uri.parse(url).getQueryParameter("callback")!!) }
        // Sharing answers true and starts a chooser.
        assertEquals(true, call("kgobridge://dialog/share?text=hello&callback=share").get("result"))
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        // The alert is tapped rather than called, because its answer only exists after the
        // positive button is clicked; that click answers "ok".
        content.tapLink(page, "kgobridge://dialog/alert?message=sure&callback=alert")
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("ok", content.answer(page, "alert").get("result"))
        // Adding a contact or event answers true and starts the matching insert intent.
        assertEquals(true, call("kgobridge://people/add?name=Ann&callback=people").get("result"))
        assertEquals(ContactsContract.Intents.Insert.ACTION, started().action)
        assertEquals(true, call("kgobridge://calendar/add?title=Talk&callback=calendar").get("result"))
        assertEquals(CalendarContract.Events.CONTENT_URI, started().data)
        // A plugin request for a server path answers with a result holding the HTTP status, 200
        // here.
        assertEquals(200, call("kgobridge://plugin?url=%2Fapi%2Fsites&callback=api").getJSONObject("result").getInt("status"))
        // With the permission granted and a simulated fix at 52.5, 5.5, the geolocation answer
        // carries that exact latitude.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 5.5 })
        assertEquals(52.5, call("kgobridge://geolocation?callback=location").getJSONObject("result").getDouble("latitude"), 0.0)
    }

    @Test
    fun cachedTokenLoginGoesBehindTheBiometricChallenge() {
        // Stores a session token for one authority on a biometric-capable device, so a login link
        // for that authority is handled by a biometric prompt instead of a page load.
        content.secureBiometricDevice()
        LoginTokenHandler(app, scope).handleLoginToken(
            LoginApiResponse("campus", ActionCode.Initialize, sessionToken = "${base}login?user=alice&_ralletec_authority=campus"))
        assertSame(ContentRequestAction.Handled, open("${base}sites/main/?_ralletec_action=login&_ralletec_authority=campus"))
        content.await { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // Only a successful authentication puts the cached token's URL into loginUrl.
        content.await { graph.loginUrl.value?.url?.takeIf { it.startsWith("${base}login?user=alice") } }
    }

    @Test
    fun appSchemeLoginAndLogoutThroughTheStoredToken() {
        // The token travels Uri-encoded in the app's own scheme and becomes the login URL.
        open("edu.umass.livingapp://login?_ralletec_action=login&_ralletec_token=${Uri.encode("${base}login?user=alice")}")
        assertTrue(content.await { graph.loginUrl.value }.url.startsWith("${base}login?user=alice"))

        val global = app.getSharedPreferences("global", Context.MODE_PRIVATE)
        // Stores a logout token for each of two authorities, the second of which is a mailto link.
        SessionManager.handleLoginResponse(LoginApiResponse("campus", ActionCode.Initialize, "${base}logout?user=campus")) {}
        // a token that is no HTTP URL signs nothing out, and the sign-out still ends
        SessionManager.handleLoginResponse(LoginApiResponse("library", ActionCode.Initialize, "mailto:desk@example.org")) {}
        val urls = mutableMapOf<String, String>()
        var done = false
        // Signs both authorities out in turn; done is set only after both calls return.
        scope.launch { LogoutHelper().signOutAuthority("campus", urls); LogoutHelper().signOutAuthority("library", urls); done = true }
        // Idles for up to five seconds, so the sign-out's looper work can run while the loop polls
        // done.
        val end = System.currentTimeMillis() + 5_000
        while (!done && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        assertTrue(done)
        // Only the HTTP token produced a result, resolving to the site page on the server; the
        // mailto token added nothing.
        assertEquals(mapOf("campus" to "${base}sites/main/"), urls)
    }
}
