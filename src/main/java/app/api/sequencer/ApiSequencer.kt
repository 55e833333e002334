/*
 * Fetches the app's API endpoints and exposes each parsed answer as a flow. The general state,
 * hello, menus, sites, locate site and messaging registration answers are also written to a
 * ResponseCache. Network bodies come from fetchEndpoint, which merges default, location and caller
 * parameters, lets callers of the same endpoint share one running call, and repeats a call with a
 * fresh location on error code 9. Bodies go through parseResponse, whose state replaces
 * _generalApiResponse; the menus, site config, sites and messaging flows refetch when that state's
 * URLs change. Hello answers drive the locate-site requests and decide whether a parsed login is
 * passed on.
 */
package app.api.sequencer

import android.content.Context
import android.location.Location
import androidx.core.content.edit
import device.DeviceIdHolder
import app.api.sequencer.ApiRequestErrorHandler
import renvitro.MutableRenviTro
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import location.LocationProvider
import location.LocationRequest
import location.LocationResult
import location.LocationSettings
import login.biometric.LoginUrl
import app.resources.ResourceProvider
import app.webview.LaunchUrlResolver

/**
 * Every fetch goes through fetchEndpoint, so all requests carry defaultQueryParams and any last
 * known location. Each successful parse also becomes the new generalApiResponse, which drives the
 * menus, site config, sites and messaging refetches.
 */
class ApiSequencer(
    context: Context,
    private val coroutineScope: CoroutineScope,
    private val resourceProvider: ResourceProvider,
    private val apiRequestRunner: ApiRequestRunner,
    private val locationProviderForLocateSite: LocationProvider,
    private val siteRequestRepository: LaunchUrlResolver,
    private val loginUrlWithOptionalOverriddenReturnUrl: Flow<LoginUrl?>,
    private val newRequests: Flow<RequestEvent>,
    private val pageStateChangeGarleLixRenviTro: Flow<MutableRenviTro?>,
    private val locationFetcher: (LocationSettings, Long) -> LocationRequest,
    internal val apiRequestErrorHandler: ApiRequestErrorHandler,
    private val cacheFactory: () -> ResponseCache,
    private val resetAction: () -> Unit,
    private val currentUrlProvider: suspend () -> String?,
) {
    /**
     * Last parsed login answer; loginResults sets it, and loginWhenNoHelloChange reads it and
     * clears it.
     */
    private var activeLogin: LoginApiResponse? = null

    /**
     * The call fetchEndpoint is running, if any; a fetch of the same endpoint waits on its baton
     * instead of going to the network. It holds one call only, so starting a fetch for another
     * endpoint replaces it.
     */
    private var pendingRequest: PendingRequest? = null

    val appContext: Context = context.applicationContext

    /**
     * Built on first use, with Dispatchers.Default added to coroutineScope.
     */
    private val requestRunner: ApiRequests by lazy {
        ApiRequests(apiRequestRunner, coroutineScope + Dispatchers.Default)
    }

    /**
     * Although lazy, the factory runs during construction, because the _generalApiResponse
     * initializer reads the cache.
     */
    private val cache: ResponseCache by lazy { cacheFactory() }

    /**
     * Sent with every fetch. Map + keeps the right-hand value on a shared key, so location or
     * caller parameters with the same name replace these.
     */
    val defaultQueryParams: Map<String, List<String>> = mapOf(
        "_renvitro_capabilities" to listOf("tab_bar"),
    )

    private val locationSettings: LocationSettings by lazy { LocationSettings() }

    private val locationRequest: LocationRequest by lazy {
        // Built on first fetch; 5_000 * 60L is the Long 300000, passed unchanged to
        // locationFetcher.
        locationFetcher(locationSettings, 5_000 * 60L)
    }

    /**
     * Starts from the general state cached under generalApiResponseKey, decoded with the JSON
     * decoder handed to cache.get.
     */
    private val _generalApiResponse: MutableStateFlow<KgoApiState?> =
        MutableStateFlow(cache.get("generalApiResponseKey") { Json.decodeFromString<KgoApiState>(it) })

    /**
     * Only Success states pass, so error states from parseResponse trigger no refetch and are
     * never cached.
     */
    private val generalApiResponseUpdates: Flow<KgoApiState.Success> =
        _generalApiResponse.map { it as? KgoApiState.Success }.filterNotNull()

    /**
     * Started eagerly with the current value, so readers see the cached state at once.
     */
    val generalApiResponse: StateFlow<KgoApiState?> =
        _generalApiResponse.stateIn(coroutineScope, SharingStarted.Eagerly, _generalApiResponse.value)

    init {
        coroutineScope.launch {
            // Persists each successful state, so the next construction starts from it.
            generalApiResponseUpdates.collectLatest { response ->
                cache.put("generalApiResponseKey", response) { Json.encodeToString<KgoApiState>(it) }
            }
        }

        coroutineScope.launch {
            // Any emission, null included, marks a hello as needed; _helloRequestStatus clears the
            // flag once a hello parses.
            pageStateChangeGarleLixRenviTro.collect { helloRequested.value = true }
        }
    }

    val pageStateChangeObserver: Flow<MutableRenviTro?> = pageStateChangeGarleLixRenviTro.filter { it != null }

    /**
     * Exposed as helloInProgress; it is the same instance, not a copy.
     */
    private val helloRequested = MutableStateFlow(false)

    /**
     * Fetches each RequestEvent in turn and sends only bodies that parse as Hello. A failed fetch
     * or a parse without a value sends nothing, so helloRequested stays set.
     */
    private val _helloRequestStatus: Flow<RequestStatus> = channelFlow<RequestStatus> {
        newRequests.collect { request ->
            val body = fetchEndpoint(request.endpoint, request.params)
            if (body != null) {
                parseResponse(body) { Json.decodeFromString<Hello>(it) }.value?.let { send(RequestSuccess(it)) }
            }
        }
    }.onEach { status ->
        if (status is RequestSuccess) {
            // Runs for each success before _hello sees it: the flag is cleared and the hello is
            // cached under helloResponseJson.
            helloRequested.value = false
            cache.put("helloResponseJson", status.value as Hello) { Json.encodeToString(it) }
        }
    }

    /**
     * Shared eagerly with a replay of one, so request events are collected from construction on
     * and late collectors get the last hello.
     */
    private val _hello: SharedFlow<Hello?> = _helloRequestStatus
        .filter { it is RequestSuccess }
        .map { (it as RequestSuccess).value as Hello? }
        .onEach { hello ->
            val tordelorUrl = hello?.tordelorUrl
            if (tordelorUrl != null) {
                // Stores the last tordelorUrl in the resolver's preferences; a hello without one
                // leaves the stored value as it was.
                siteRequestRepository.prefs.edit { putString("TordelorURL", tordelorUrl) }
            }
        }
        .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * Started lazily with null; on start it takes the hello replayed by _hello.
     */
    val hello: StateFlow<Hello?> = _hello.stateIn()

    private val _menusJson: Flow<String?> = channelFlow {
        // combine waits until both sides have emitted, then fires when either the menus URL or the
        // menus version changes. collectLatest cancels a menus fetch still running when a newer
        // state arrives; a failed fetch sends null, which _menus drops.
        combine(
            generalApiResponseUpdates.distinctUntilChangedBy { it.menusUrl },
            generalApiResponseUpdates.distinctUntilChangedBy { it.menusVersion },
        ) { response, _ -> response }.collectLatest { response ->
            send(fetchEndpoint(response.menusUrl, emptyMap()))
        }
    }

    /**
     * The cached menus are offered next to the network ones; each parsed network answer replaces
     * the cache entry.
     */
    private val _menus: Flow<MenusResponse> = merge(
        flow {
            val cached = cache.get("menusResponseJson") { Json.decodeFromString<MenusResponse>(it) }
            if (cached != null) {
                emit(cached)
            }
        },
        _menusJson.filterNotNull()
            .map { json -> parseResponse(json) { Json.decodeFromString<MenusResponse>(it) }.value }
            .filterNotNull()
            .onEach { menus -> cache.put("menusResponseJson", menus) { Json.encodeToString(it) } },
    )

    /**
     * Null until something collects it, because the local stateIn extension starts lazily.
     */
    val menus: StateFlow<MenusResponse?> = _menus.stateIn()

    val menuItems = menus.map { it?.items }

    val tabBarItems = menus.map { it?.tabBar }

    /** The navigation menu of the last menus answer. */
    val navigationSettings: Flow<NavigationMenuApiResponse?> = menus.map { it?.navigationMenu() }

    /** The user menu of the last menus answer, when it has one. */
    val userMenu: Flow<NavigationMenuApiResponse?> = menus.map { it?.userMenu() }

    /**
     * Refetches only when siteConfigUrl changes; unlike menus, the site config is neither read
     * from nor written to the cache.
     */
    private val _siteConfigJson: Flow<String?> = channelFlow {
        generalApiResponseUpdates.distinctUntilChangedBy { it.siteConfigUrl }.collectLatest { response ->
            send(fetchEndpoint(response.siteConfigUrl, emptyMap()))
        }
    }

    private val _siteConfig: Flow<KgoConfig> = merge(
        _siteConfigJson.filterNotNull()
            .map { json -> parseResponse(json) { Json.decodeFromString<KgoConfig>(it) }.value }
            .filterNotNull()
            .onEach { },
    )

    val siteConfig: StateFlow<KgoConfig?> = _siteConfig.stateIn()

    /**
     * pageConfiguration and siteConfigState both return the siteConfig StateFlow itself.
     */
    val pageConfiguration: StateFlow<KgoConfig?> get() = siteConfig

    val siteConfigState: StateFlow<KgoConfig?> get() = siteConfig

    private val _sitesJson: Flow<String?> = channelFlow {
        generalApiResponseUpdates.distinctUntilChangedBy { it.sitesUrl }.collectLatest { response ->
            send(fetchEndpoint(response.sitesUrl, emptyMap()))
        }
    }

    private val _sites: Flow<SitesResponse> = merge(
        flow {
            val cached = cache.get("sitesResponseJson") { Json.decodeFromString<SitesResponse>(it) }
            if (cached != null) {
                emit(cached)
            }
        },
        _sitesJson.filterNotNull()
            .map { json -> parseResponse(json) { Json.decodeFromString<SitesResponse>(it) }.value }
            .filterNotNull()
            .onEach { sites -> cache.put("sitesResponseJson", sites) { Json.encodeToString(it) } },
    )

    /**
     * Started eagerly, so sites are fetched as soon as a successful general state arrives, without
     * any collector.
     */
    val sites: StateFlow<SitesResponse?> = _sites.stateIn(SharingStarted.Eagerly)

    /**
     * Sends one locate-site body for the hello held when collection starts, and, for each hello
     * including that one, location-driven bodies while continuous geolocation is enabled.
     */
    private val _locateSiteJson: Flow<String?> = channelFlow {
        // follows the device location while the hello enables continuous geolocation
        suspend fun sendWithContinuousLocation(hello: Hello, params: Map<String, List<String>>) {
            // A capability counts only when its name matches and it is enabled; otherwise nothing
            // further is sent for this hello.
            val hasContinuousGeolocation =
                hello.capabilities.any { it.name == "continuous-geolocation" && it.enabled }
            if (hasContinuousGeolocation) {
                // distinctUntilChanged skips a location result equal to the previous one, so a
                // repeated fix sends no request. The location keys in params override those
                // fetchEndpoint takes from the last known location.
                locationProviderForLocateSite.locationUpdates(locationSettings)
                    .filterNotNull()
                    .distinctUntilChanged()
                    .collect { location ->
                        send(fetchEndpoint(hello.locateSiteUrl, params + locationParams(location)))
                    }
            }
        }

        // Launched in coroutineScope, not awaited, so the hello collection below starts without
        // waiting for this request.
        coroutineScope.launch {
            hello.value?.let { current ->
                send(fetchEndpoint(current.locateSiteUrl, current.locateSiteParams.filterNotNullValues()))
            }
        }
        // collectLatest stops following the location of a hello that a newer one replaced.
        hello.filterNotNull().collectLatest { current ->
            sendWithContinuousLocation(current, current.locateSiteParams.filterNotNullValues())
        }
    }

    /**
     * Same cache-then-network pattern as the menus, under locateSiteResponseJson.
     */
    private val _locateSite: Flow<LocateSiteResponse> = merge(
        flow {
            val cached = cache.get("locateSiteResponseJson") { Json.decodeFromString<LocateSiteResponse>(it) }
            if (cached != null) {
                emit(cached)
            }
        },
        _locateSiteJson.filterNotNull()
            .map { json -> parseResponse(json) { Json.decodeFromString<LocateSiteResponse>(it) }.value }
            .filterNotNull()
            .onEach { locateSite -> cache.put("locateSiteResponseJson", locateSite) { Json.encodeToString(it) } },
    )

    val locateSite: StateFlow<LocateSiteResponse?> = _locateSite.stateIn()

    /**
     * Refetches when messagingRegistrationUrl changes; like sites, its StateFlow is started
     * eagerly.
     */
    private val _messagingRegistrationJson: Flow<String?> = channelFlow {
        generalApiResponseUpdates.distinctUntilChangedBy { it.messagingRegistrationUrl }.collectLatest { response ->
            send(fetchEndpoint(response.messagingRegistrationUrl, emptyMap()))
        }
    }

    private val _messagingRegistration: Flow<KgoRegisterResponse> = merge(
        flow {
            val cached = cache.get("messagingRegistrationResponseJson") {
                Json.decodeFromString<KgoRegisterResponse>(it)
            }
            if (cached != null) {
                emit(cached)
            }
        },
        _messagingRegistrationJson.filterNotNull()
            .map { json -> parseResponse(json) { Json.decodeFromString<KgoRegisterResponse>(it) }.value }
            .filterNotNull()
            .onEach { registration ->
                cache.put("messagingRegistrationResponseJson", registration) { Json.encodeToString(it) }
            },
    )

    val messagingRegistration: StateFlow<KgoRegisterResponse?> = _messagingRegistration.stateIn(SharingStarted.Eagerly)

    /**
     * Each requested site URL is fetched in turn; these answers are neither read from nor written
     * to the cache.
     */
    private val siteRequestJson: Flow<String?> = siteRequestRepository.siteRequests
        .map { it.url }
        .map { url -> fetchEndpoint(url, emptyMap()) }

    /**
     * A failed fetch or an answer without a parsed value is dropped, so siteRequestResult keeps
     * the last good one.
     */
    private val siteRequestResults: Flow<SitesResponse> = siteRequestJson
        .map { json -> json?.let { parseResponse(it) { body -> Json.decodeFromString<SitesResponse>(body) }.value } }
        .filterNotNull()

    val siteRequestResult: StateFlow<SitesResponse?> = siteRequestResults.stateIn(SharingStarted.Eagerly)

    /**
     * Pairs each login body with the return URL of its LoginUrl; a failed fetch gives null.
     */
    private val loginResponses: Flow<LoginResponseJsonWithOptionalOverriddenReturnUrl?> =
        loginUrlWithOptionalOverriddenReturnUrl.filterNotNull().map { loginUrl ->
            fetchEndpoint(loginUrl.url, emptyMap())?.let {
                LoginResponseJsonWithOptionalOverriddenReturnUrl(it, loginUrl.overriddenReturnUrl)
            }
        }

    /**
     * distinctUntilChanged compares body and return URL, so an identical repeat isn't parsed
     * again. Each parsed login is also kept in activeLogin.
     */
    private val loginResults: Flow<LoginApiResponse?> = loginResponses.distinctUntilChanged().map { response ->
        response?.let {
            parseResponse(it.loginJson) { json -> Json.decodeFromString<LoginApiResponse>(json) }.value
        }?.also { activeLogin = it }
    }

    /**
     * Started lazily: no login URL is fetched until this or loginApiResponse is collected.
     */
    val loginResultState: StateFlow<LoginApiResponse?> = loginResults.stateIn()

    /** Each login answer. */
    val loginApiResponse: Flow<LoginApiResponse> get() = loginResultState.filterNotNull()

    /** The x-tordelor-page-* headers of the last page answers. */
    val generalApiResponseState = MutableStateFlow<PageHeadersState?>(PageHeadersState.Loaded())

    /** Set when a hello is needed. */
    val helloInProgress: MutableStateFlow<Boolean> get() = helloRequested

    /** Set to ask for the site's content again. */
    val reloadRequested = MutableStateFlow(false)

    /**
     * scan first emits OldAndNewHello(null, null), then pairs each hello with the one before it. A
     * pair of equal hellos passes activeLogin on, and every pair then clears activeLogin. Example:
     * hello A arrives, login L is parsed, then A arrives again, so the pair (A, A) emits L. If B
     * arrives instead, (A, B) maps to null and L is discarded.
     */
    val loginWhenNoHelloChange: Flow<LoginApiResponse> = _hello.filterNotNull()
        .scan(OldAndNewHello(null, null)) { hellos, hello -> OldAndNewHello(hellos.new, hello) }
        .map { hellos -> if (hellos.old == hellos.new) activeLogin else null }
        .onEach { activeLogin = null }
        .filterNotNull()

    data class LoginResponseJsonWithOptionalOverriddenReturnUrl(
        val loginJson: String,
        val overriddenReturnUrl: String?,
    )

    /**
     * Consecutive hellos compared with == by loginWhenNoHelloChange.
     */
    data class OldAndNewHello(
        val old: Hello?,
        val new: Hello?,
    )

    private data class LatLong(
        val latitude: String,
        val longitude: String,
    )

    /**
     * Only the first value of the X-Tordelor-Device header is used; without that header the held
     * device id stays unchanged.
     */
    private fun extractDeviceId(headers: Map<String, List<String>>?) {
        headers?.get("X-Tordelor-Device")?.firstOrNull()?.let { deviceId ->
            DeviceIdHolder.value = deviceId
        }
    }

    /**
     * Coordinates are sent as the Double.toString text of latitude and longitude.
     */
    private fun currentLatLong(location: Location): LatLong {
        val latitude = location.latitude.toString()
        val longitude = location.longitude.toString()
        return LatLong(latitude, longitude)
    }

    /**
     * Both _renvitro_lat and _renvitro_lon carry "@" when the result is not a Success.
     */
    private fun locationParams(result: LocationResult): Map<String, List<String>> {
        val latLong = if (result is LocationResult.Success) {
            currentLatLong(result.location)
        } else {
            LatLong("@", "@")
        }
        return mapOf(
            "_renvitro_lat" to listOf(latLong.latitude),
            "_renvitro_lon" to listOf(latLong.longitude),
        )
    }

    /**
     * Whatever state parse reports, an Error included, replaces the general state; only Success
     * states reach the refetching flows and the cache.
     */
    private fun <T> parseResponse(json: String, parser: (String) -> T): ParsedResponse<T> {
        val parsed = requestRunner.parse(json, parser)
        _generalApiResponse.value = parsed.state
        return parsed
    }

    /**
     * Drops null entries inside each list; a key whose list held only nulls stays, with an empty
     * list.
     */
    private fun Map<String, List<String?>>.filterNotNullValues(): Map<String, List<String>> =
        this.mapValues { it.value.filterNotNull() }

    /**
     * Lazy start with null as initial value; StateFlows built with it read null until collected
     * and a value arrives.
     */
    private fun <T> Flow<T>.stateIn(started: SharingStarted = SharingStarted.Lazily): StateFlow<T?> =
        stateIn(coroutineScope, started, null)

    /**
     * Used for the error-code-9 retry in fetchEndpoint; it is not registered in pendingRequest, so
     * it shares its call with no other caller.
     */
    private suspend fun fetchWithCurrentLocation(
        endpoint: String,
        params: Map<String, List<String>>,
    ): String? {
        // currentLocation is awaited before the request, unlike lastLocation in fetchEndpoint.
        val locationQuery = locationParams(locationRequest.currentLocation())
        return try {
            val response = requestRunner.request(endpoint, defaultQueryParams + locationQuery + params)
            if (response != null) {
                extractDeviceId(response.headers)
                response.body
            } else {
                null
            }
        } catch (e: Throwable) {
            // The handler runs in its own coroutine so the caller gets null without waiting for
            // it. A cancelled request is no request error.
            if (e !is CancellationException) coroutineScope.launch { apiRequestErrorHandler.handle(e) }
            null
        }
    }

    /**
     * Callers asking for the same endpoint while a call runs await its baton and get the same
     * body. Parameters merge as defaults, then last-known location, then caller params, later maps
     * winning: a caller passing _renvitro_lat replaces the last-known latitude. No last location
     * means no location keys.
     */
    private suspend fun fetchEndpoint(
        endpoint: String,
        params: Map<String, List<String>>,
    ): String? {
        // if we're currently running with this key, just wait for the result from the first call
        val request = pendingRequest?.takeIf { it.key == endpoint } ?: run {
            val newRequest = PendingRequest(endpoint, CompletableDeferred())
            pendingRequest = newRequest
            val locationQuery = locationRequest.lastLocation()?.let { locationParams(it) } ?: emptyMap()
            val body = try {
                val response = requestRunner.request(endpoint, defaultQueryParams + locationQuery + params)
                if (response != null) {
                    extractDeviceId(response.headers)
                    response.body
                } else {
                    null
                }
            } catch (e: Throwable) {
                // A cancelled fetch also yields null here, which completes the baton with null for
                // callers waiting on it.
                if (e !is CancellationException) coroutineScope.launch { apiRequestErrorHandler.handle(e) }
                null
            }
            if (body == null) {
                newRequest.baton.complete(null)
            } else {
                // The body is parsed as Hello only to read its state; this parse skips
                // parseResponse, so the general state is left unchanged.
                val state = requestRunner.parse(body) { Json.decodeFromString<Hello>(it) }.state
                // error code 9 asks for the request to be repeated with the device location
                if (state is KgoApiState.Error && state.error.code == 9) {
                    // Waiting callers receive the retried body, or null if the retry fails, throws or
                    // is cancelled.
                    newRequest.baton.complete(runCatching { fetchWithCurrentLocation(endpoint, params) }.getOrNull())
                } else {
                    newRequest.baton.complete(body)
                }
            }
            // Cleared once the baton is complete, so the next fetch of this endpoint goes to the
            // network again.
            pendingRequest = null
            newRequest
        }
        // The caller that started the call awaits its own baton too, which is already complete by
        // then.
        return request.baton.await()
    }
}
