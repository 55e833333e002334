/*
 * Builds, for a test, the content screen's objects from the application graph, with the
 * TordelorURL setting pointing at a ContentServer. Robolectric creates the TordelorApplication
 * that holds that graph. A test calls loadTabs first: it rewrites the site's tabs, starts the
 * activity and waits until every tab shows its root page. open, stack, webView, tapLink and answer
 * then drive and read the tabs. Every wait goes through await, which runs the main looper. close
 * cancels only the test scope; the caller closes the server.
 */
package app.content

import android.app.DownloadManager
import android.app.KeyguardManager
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import java.time.Duration
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import app.prefs.PreferenceStore
import content.pipeline.ExtendedContentRequestDependencies
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import stubs.ContentServer
import stubs.TestKeyStore
import welbemex.tordelor.application.TordelorApplication

/**
 * The content screen's objects as the application's graph builds them, over the stand-in
 * [server], which the TordelorURL setting points at; an activity started by [loadTabs] brings the
 * app to the foreground.
 */
class ContentGraph(val server: ContentServer) : AutoCloseable {
    /**
     * The cast holds only when Robolectric builds the manifest's application class; dependencies
     * is already set, because that application's onCreate has run.
     */
    val app = RuntimeEnvironment.getApplication() as TordelorApplication
    val graph = app.dependencies
    val baseUrl = server.baseUrl
    /**
     * Work launched here is posted to the main looper, so it runs as await idles that looper.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        // commit writes at once, so the setting is in place before loadTabs starts the activity
        // and the app says hello.
        PreferenceStore.getAppPreferences().edit().putString("TordelorURL", baseUrl).commit()
    }

    /**
     * As the tests use these: multi gives the pipeline state through stateFlow, and tabbed the tab
     * items and the selected tab. tabNavigation gives the bottom navigation and its selected
     * index, and screen the view model bound to the screen layout.
     */
    val multi = graph.modalContentPresenter
    val controller = graph.mainContentPresenter
    val tabbed = graph.themeProvider
    val toolbar = graph.toolbarViewModel
    val updates = graph.tabReselections
    val pageStateChanges = graph.pageStateChangeGarleLixRenviTro
    val keyboardVisible = graph.offlineFlag
    val tabNavigation = graph.networkStateNotifier
    val screen = graph.transientMessages
    /**
     * Set only by loadTabs; because it is lateinit, reading activity before that throws.
     */
    lateinit var activityController: ActivityController<out AppCompatActivity>
    val activity: AppCompatActivity get() = activityController.get()

    /**
     * Gives the main site one tab per name, each with its name as its id and root page; starts an
     * activity of [screen], so that the app says hello, and waits until every tab shows its root page.
     */
    fun loadTabs(names: List<String>, screen: Class<out AppCompatActivity> = AppCompatActivity::class.java): PipelineState {
        server.editSite { site ->
            val tabs = names.mapIndexed { i, name -> """{"id": "$name", "title": "Tab $i", "tabName": "$name"}""" }
            // The pattern [^]]* stops at the first ], so a tabs array with a nested array inside
            // would be cut there. For the names home and messaging, the array becomes [{"id":
            // "home", "title": "Tab 0", "tabName": "home"}, {"id": "messaging", "title": "Tab 1",
            // "tabName": "messaging"}].
            site.replaceFirst(Regex("\"tabs\": \\[[^]]*]"), "\"tabs\": [${tabs.joinToString()}]")
        }
        // setup takes the activity through create, start, resume and visible.
        activityController = Robolectric.buildActivity(screen).setup()
        val state = await { multi.stateFlow.value.takeIf { it.pipelines.isNotEmpty() } }
        // A stack size of 1 means only the root page is on it. The state captured above is reused
        // here, so the check covers the pipelines that were read first.
        await { state.pipelines.all { it.contentStack.sizeState.value == 1 }.takeIf { it } }
        return state
    }

    /** The URLs of the pages on [tab]'s stack. */
    fun urls(tab: ExtendedContentRequestDependencies) = tab.contentStack.stackState.value.map { it.renviTro.urlString }

    /** The pages on [tab]'s stack, by their "p" parameter; a tab's root has none. */
    fun stack(tab: ExtendedContentRequestDependencies) = tab.contentStack.stackState.value.map { Uri.parse(it.renviTro.urlString).getQueryParameter("p") }

    /** Opens page [page] on [tab], and waits until the stack shows it. */
    fun open(tab: ExtendedContentRequestDependencies, page: String, parent: String? = null, size: Int? = null) {
        // The parent is URL-encoded into _renvitro_navigationparent. For example, page x with
        // parent current gives p=x&_renvitro_navigationparent=current. Every page is requested
        // under sites/main/news.
        val query = "p=$page" + (parent?.let { "&_renvitro_navigationparent=" + Uri.encode(it) } ?: "")
        tab.intake.handle(ContentRequest.create("${baseUrl}sites/main/news?$query")!!)
        // When size is given, the wait also checks the stack's length, for placements that drop
        // pages, such as [null, a, d] coming after [null, a, b, c].
        await { stack(tab).takeIf { it.contains(page) && (size == null || it.size == size) } }
    }

    /** Makes the device one with a secure keyguard and a strong biometric, with the tests' in-memory key store. */
    fun secureBiometricDevice() {
        TestKeyStore.install()
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
    }

    /** The URLs handed to the download manager. */
    fun downloads() = shadowOf(app.getSystemService(DownloadManager::class.java)).let { manager ->
        (0 until manager.requestCount).map { shadowOf(manager.getRequest(it.toLong())).uri.toString() }
    }

    /** The web view shown under [root], once the URL of its page passes [test]. */
    fun webView(root: View, test: (String) -> Boolean = { true }): WebView = await {
        // A web view that was never given data has no base URL, so it never matches.
        root.all().filterIsInstance<WebView>().firstOrNull { it.isShown && shadowOf(it).lastLoadDataWithBaseURL?.baseUrl?.let(test) == true }
    }

    /** Taps a link to [url] in the page that [view] shows, through the web view's own client. */
    fun tapLink(view: WebView, url: String) {
        // Goes through the client's URL override check the way a tap on a main-frame GET link
        // would; the boolean it returns is not used.
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
    }

    /** The answer that [view]'s page is given, once the JavaScript it evaluated last calls [callback]. */
    fun answer(view: WebView, callback: String) = JSONObject(await {
        // Only the last evaluated script is examined, so an earlier call to callback that has
        // since been replaced is missed. For example, with callback cb, the script cb({"ok":true})
        // parses to {"ok":true}.
        shadowOf(view).lastEvaluatedJavascript?.takeIf { it.startsWith("$callback(") }
    }.removePrefix("$callback(").removeSuffix(")"))

    /** Runs the main looper, its clock going with the real one, until [value] gives non-null, for at most ten seconds. */
    fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Each pass moves the looper's clock forward 10 ms and runs what has become due, then
            // sleeps 10 ms of real time, so both posted delays and real waits advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The value is checked before the deadline, so a value that turns up in the last pass
            // is still returned. A timeout throws IllegalStateException with the message "timed
            // out".
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    override fun close() = scope.cancel()
}

/** This view and all the views under it. */
fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())
