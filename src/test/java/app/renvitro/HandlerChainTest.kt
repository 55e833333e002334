package app.renvitro

import android.Manifest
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
import app.message.MessageHandler
import app.session.SessionManager
import app.webview.AppSwitch
import app.webview.LocationSwitch
import app.webview.UrlSwitch
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestIntake
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import android.app.KeyguardManager
import android.hardware.biometrics.BiometricManager
import login.biometric.BiometricChallengeUi
import login.biometric.LoginTokenHandler
import ralletec.CachedTokenLoginRenviTroContentRequestHandler
import stubs.TestKeyStore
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import renvitro.MutableRenviTro
import stubs.ContentServer
import java.time.Duration
import app.content.ContentGraph
import welbemex.tordelor.activity.TabLoginActivity

/** Requests offered to the link handlers, chained in the order the app's pipeline lists them. */
@RunWith(RobolectricTestRunner::class)
class HandlerChainTest {
    private val server = ContentServer()
    private val base = server.baseUrl
    private val content = ContentGraph(server)
    private val graph = content.graph
    private val app = content.app
    private val scope = content.scope
    private val switches = mutableListOf<UrlSwitch>()
    private val internalPages = mutableListOf<ContentRequest>()
    private val replies = mutableListOf<JSONObject>()

    init {
        content.loadTabs(listOf("home"))
        scope.launch(start = CoroutineStart.UNDISPATCHED) { graph.config.switchFlow.collect { switches += it } }
    }

    private val activity = content.activity
    private val tab = content.multi.stateFlow.value.pipelines.single()
    private val chain = graph.createContentRequestPipeline(tab.contentRequest) { internalPages += it }.contentRequestHandler
    private val intake = ContentRequestIntake(chain)
    private val bridge = MessageHandler(scope) { replies += JSONObject(it.payload) }

    private fun open(url: String) = intake.handle(ContentRequest.create2(url)!!.copy(javaScriptWebBridge = bridge))

    /** Lets the graph's work in flight, on the main looper and off it, settle. */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }

    private fun started(): Intent = content.await { shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity }

    private fun reply(): JSONObject {
        val end = System.currentTimeMillis() + 5_000
        while (replies.isEmpty() && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        return replies.removeAt(0)
    }

    @After
    fun tearDown() {
        content.close()
        server.close()
    }

    @Test
    fun urlSchemeLinks() {
        assertSame(ContentRequestAction.Handled, open("data:text/plain,hello"))
        assertSame(ContentRequestAction.Consumed, open("webcal://example.org/cal.ics"))
        assertTrue(content.await { content.downloads().firstOrNull() }.startsWith("https:"))
        open("kgonative://resetserver")
        content.await { switches.lastOrNull() as? AppSwitch }
        open("ftp://example.org/file")
        assertTrue(started().dataString!!.startsWith("ftp://example.org/file"))
    }

    @Test
    fun appAndSiteSwitchLinks() {
        open("kgo://app/x?_renvitro_siteswitch=1")
        open("kgo://site?_renvitro_siteswitch=north&_renvitro_url=${Uri.encode("${base}sites/north/news")}")
        val north = LocationSwitch("${base}sites/north/", "${base}sites/north/news")
        content.await { switches.drop(1).takeIf { it.any { switch -> switch is AppSwitch } && north in it } }
    }

    @Test
    fun contactLinks() {
        open("mailto:someone@example.org")
        assertEquals("mailto:someone@example.org", started().dataString)
        open("tel:5551234")
        assertEquals("tel:5551234", started().dataString)
        open("sms:5551234")
        assertEquals("sms:5551234", started().dataString)
    }

    @Test
    fun pluginExternalInternalNativeAndIntentLinks() {
        open("kgo://native_plugin/x?_renvitro_nativeplugin=${TabLoginActivity::class.java.name}")
        val plugin = content.await { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(45, plugin.requestCode)
        assertTrue(plugin.intent.getStringExtra("originalRenviTro")!!.contains("native_plugin"))

        open("https://maps.example.com/x?_renvitro_type=native_app&_renvitro_nativeplugin=maps&_renvitro_externalbrowser=1")
        idle()
        assertTrue(started().dataString!!.startsWith("https://maps.example.com/x?"))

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
        assertTrue(content.await { content.downloads().firstOrNull() }.startsWith("${base}sites/main/report.pdf"))
    }

    @Test
    fun bridgeCallsAndPluginReplies() {
        val states = mutableListOf<MutableRenviTro>()
        scope.launch { graph.pageStateChangeGarleLixRenviTro.collect { states += it } }
        idle()
        open("kgobridge://console/log?message=hi")
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("hi") })
        content.open(tab, "a")
        open("kgobridge://navigation/back")
        content.await { content.stack(tab).takeIf { it.size == 1 } }
        assertSame(ContentRequestAction.Handled, open("kgobridge://page/ready"))
        assertTrue(intake.contentStackFlow.replayCache.isEmpty())
        open("kgobridge://page/statechange?unreadmessagecount=2")
        idle()
        assertEquals("2", states.single().getParameter("unreadmessagecount"))

        open("kgobridge://dialog/share?text=hello")
        assertEquals(true, reply().get("result"))
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        open("kgobridge://dialog/alert?message=sure")
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("ok", reply().get("result"))
        open("kgobridge://plugin_exists?name=calendar")
        assertEquals(true, reply().get("result"))
        open("kgobridge://people/add?name=Ann")
        assertEquals(true, reply().get("result"))
        assertEquals(ContactsContract.Intents.Insert.ACTION, started().action)
        open("kgobridge://calendar/add?title=Talk")
        assertEquals(true, reply().get("result"))
        assertEquals(CalendarContract.Events.CONTENT_URI, started().data)
        open("kgobridge://plugin?url=%2Fapi%2Fsites")
        assertEquals(200, reply().getJSONObject("result").getInt("status"))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 5.5 })
        open("kgobridge://geolocation")
        assertEquals(52.5, reply().getJSONObject("result").getDouble("latitude"), 0.0)
        open("kgobridge://unknown")
        assertTrue(reply().has("error"))
    }

    @Test
    fun cachedTokenLoginGoesBehindTheBiometricChallenge() {
        TestKeyStore.install()
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply { setCanAuthenticate(true); setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG) }
        LoginTokenHandler(app, scope).handleLoginToken(
            LoginApiResponse("campus", ActionCode.Initialize, sessionToken = "${base}login?user=alice&_ralletec_authority=campus"))
        val challenges = mutableListOf<BiometricChallengeUi>()
        val login = CachedTokenLoginRenviTroContentRequestHandler(app, scope, graph.loginParamsHandler) { url, ok, fail ->
            BiometricChallengeUi(graph.activityLifecycleMonitor.getActivity(), scope, url, ok, fail).also { challenges += it }
        }
        assertSame(ContentRequestAction.Handled, ContentRequestIntake(login).handle(ContentRequest.create2("${base}sites/main/?_ralletec_action=login&_ralletec_authority=campus")!!))
        val end = System.currentTimeMillis() + 5_000
        while (challenges.isEmpty() && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        val challenge = challenges.single()
        assertEquals("${base}login?user=alice&_ralletec_authority=campus", challenge.url)
        val shown = { activity.supportFragmentManager.fragments.any { it.javaClass.name.startsWith("androidx.biometric") } }
        while (!shown() && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        assertTrue(shown())
        challenge.doLoginRequest(challenge.url)
        assertTrue(graph.loginUrl.value!!.url.startsWith("${base}login?user=alice"))
    }

    @Test
    fun appSchemeLoginAndLogoutThroughTheStoredToken() {
        open("edu.umass.livingapp://login?_ralletec_action=login&_ralletec_token=${Uri.encode("${base}login?user=alice")}")
        assertTrue(content.await { graph.loginUrl.value }.url.startsWith("${base}login?user=alice"))

        val global = app.getSharedPreferences("global", Context.MODE_PRIVATE)
        SessionManager.handleLoginResponse(LoginApiResponse("campus", ActionCode.Initialize, "${base}logout?user=campus")) {}
        val urls = mutableMapOf<String, String>()
        var done = false
        scope.launch { LogoutHelper().signOutAuthority("campus", urls); done = true }
        val end = System.currentTimeMillis() + 5_000
        while (!done && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        assertEquals("${base}sites/main/", urls["campus"])
    }
}
