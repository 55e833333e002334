/*
 * Drives an ApiSequencer against a ContentServer under Robolectric and checks what its flows give.
 * Each test builds a sequencer with sequencer(). It then triggers a hello through the replaying
 * hellos flow, or a login through loginUrls, and waits with await for the flow it checks. Where a
 * test needs a location, deviceAt sets one first. Every sequencer made in one test shares the
 * preferences named "app", which is how a second sequencer finds the answers the first one cached.
 */
package app.api.sequencer

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import app.location.LocationProviderLocationRepository
import app.location.PermissionLocationProvider
import app.resources.ResourceProvider
import app.webview.LaunchUrlResolver
import device.DeviceIdHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import login.biometric.LoginUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ContentServer

@RunWith(RobolectricTestRunner::class)
class ApiSequencerTest {
    private val server = ContentServer()
    private val context = RuntimeEnvironment.getApplication()
    private val preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE)
    /**
     * SupervisorJob keeps one failed child from cancelling the sequencer's other work.
     * Dispatchers.Default runs that work off the test thread, so await can block the test thread
     * without stopping it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * With a replay of 1, a hello emitted before a sequencer subscribes still reaches it, and so
     * does one emitted for an earlier sequencer in the same test.
     */
    private val hellos = MutableSharedFlow<RequestEvent>(replay = 1)
    private val loginUrls = MutableStateFlow<LoginUrl?>(null)

    /**
     * The launch bundle points TordelorURL at the server. The URL resolver, the location
     * repository and the response cache all read the same preferences.
     */
    private fun sequencer(): ApiSequencer {
        val locationProvider = PermissionLocationProvider(context)
        return ApiSequencer(
            context, scope, ResourceProvider(context), ApiRequestRunner(), locationProvider,
            LaunchUrlResolver(Bundle().apply { putString("TordelorURL", server.baseUrl) }, preferences),
            loginUrls, hellos, emptyFlow(),
            { settings, timeout ->
                LocationProviderLocationRepository(locationProvider, settings, timeout, System::currentTimeMillis) { preferences }
            },
            ApiRequestErrorHandler(), { ResponseCache { preferences } }, {}, { null },
        )
    }

    private fun hello() = hellos.tryEmit(RequestEvent(server.baseUrl + "api/hello"))

    /**
     * Takes the first non-null value that passes test; after ten seconds withTimeout throws and
     * the test fails.
     */
    private fun <T> await(flow: Flow<T?>, test: (T) -> Boolean = { true }): T = runBlocking {
        withTimeout(10_000) { flow.first { it != null && test(it) }!! }
    }

    private fun deviceAt(latitude: Double, longitude: Double) {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; this.longitude = longitude })
        // The main looper is idled so that listeners registered on it receive the simulated fix
        // before the sequencer is built.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        scope.cancel()
        server.close()
        // DeviceIdHolder.value is shared across the process, so it is cleared to keep one test's
        // device id out of the next test.
        DeviceIdHolder.value = null
    }

    @Test
    fun helloSetsTheDeviceIdThatLaterRequestsCarry() {
        val sequencer = sequencer()
        hello()
        val hello = await(sequencer.hello)
        assertEquals(server.baseUrl + "api/locatesite", hello.locateSiteUrl)
        assertEquals(server.baseUrl, preferences.getString("TordelorURL", null))
        assertTrue(DeviceIdHolder.value!!.startsWith("device-"))
        val registration = await(sequencer.messagingRegistration)
        // The registration must carry the same id that the hello stored, with true as its second
        // value.
        assertEquals(KgoRegisterResponse(DeviceIdHolder.value, true), registration)
    }

    @Test
    fun menusAreRefetchedWhenTheirVersionChanges() {
        val sequencer = sequencer()
        hello()
        await(sequencer.menus) { it.items.toString().contains("Explore") }
        // The menu text and menusVersion change together. After the second hello the test expects
        // the new text, with menusVersion raised from 1 to 2.
        server.editSite { it.replace("Explore", "Discover").replace("\"menusVersion\": 1", "\"menusVersion\": 2") }
        hello()
        await(sequencer.menus) { it.items.toString().contains("Discover") }
    }

    @Test
    fun siteConfigAndSitesFollowTheGeneralState() {
        val sequencer = sequencer()
        hello()
        val config = await(sequencer.siteConfig)
        assertEquals(server.baseUrl + "sites/main/", config.rootUrl)
        assertEquals(listOf("home", "news", "messaging"), (config.pipelineState as MultiPipeline).pipelines.map { it.tabName })
        assertEquals(listOf("main", "north", "south"), await(sequencer.sites).sites.map { it.id })
    }

    @Test
    fun locateSiteSendsTheDeviceLocation() {
        server.editSite { it.replace("\"enabled\": false", "\"enabled\": true") }
        deviceAt(53.0, 5.0)
        val sequencer = sequencer()
        hello()
        // With locating enabled, the device location 53.0, 5.0 is expected to give the site with
        // id north.
        assertEquals("north", await(sequencer.locateSite) { it.site != null }.site!!.id)
        // a newer hello, with other locate parameters, is followed in its turn
        server.editSite { it.replace("North campus", "North site").replace("campus-group", "north-group") }
        hello()
        await(sequencer.locateSite) { it.site?.title == "North site" }
    }

    @Test
    fun errorNineRepeatsTheRequestWithTheDeviceLocation() {
        server.editSite { it.replace("\"locationRequired\": false", "\"locationRequired\": true") }
        deviceAt(50.9, 5.6)
        val sequencer = sequencer()
        hello()
        assertEquals(server.baseUrl, await(sequencer.hello).tordelorUrl)
        // With locationRequired on, the hello still has to succeed, and the location repository
        // has to leave last-location-time in the preferences.
        assertTrue(preferences.contains("last-location-time"))
    }

    @Test
    fun loginUrlGivesTheLoginState() {
        val sequencer = sequencer()
        loginUrls.value = LoginUrl(server.baseUrl + "login?user=alice")
        val login = await(sequencer.loginResultState)
        assertEquals(ActionCode.Initialize, login.action)
        // The login state's token is expected to be the logout URL for the same user.
        assertEquals(server.baseUrl + "logout?user=alice", login.token)
        assertEquals(mapOf("name" to "Alice"), login.attributes)
    }

    @Test
    fun cachedAnswersArriveBeforeTheNetwork() {
        val first = sequencer()
        hello()
        val menus = await(first.menus)
        await(first.sites)
        // The server is closed before the second sequencer is built, so the menus that sequencer
        // gives, equal to the first one's, have to come from the ResponseCache the first one
        // filled in the shared preferences.
        server.close()
        val second = sequencer()
        // The success state is checked at once, without waiting, so it must already be there when
        // the sequencer is built.
        assertTrue(second.generalApiResponse.value is KgoApiState.Success)
        assertEquals(menus, await(second.menus))
    }
}
