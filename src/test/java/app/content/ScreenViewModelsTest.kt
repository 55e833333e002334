/*
 * Checks the screen's view models as the app builds them. It covers a page's loading and browser
 * state and the updated-content prompt. It also covers the toolbar's title and home action, and
 * the bottom navigation's badges and enabled state. The navigation and user menus and the
 * connectivity message are checked too. Most tests run over a ContentGraph and reach a tab's page
 * through page. They call the page's NavigationCallbacks directly with a new WebView. The menu
 * tests build their view models directly, after setting up RenviTroCreator.
 */
package app.content

import android.net.ConnectivityManager
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import app.api.sequencer.MenuFooter
import app.api.sequencer.MenuLink
import app.api.sequencer.MenuSearchInput
import app.api.sequencer.MenuSection
import app.api.sequencer.NavigationMenuApiResponse
import app.bottomnavigation.BadgeState
import app.content.viewmodel.ContentViewModel
import app.content.viewmodel.NavigationMenuFooterViewModel
import app.content.viewmodel.NavigationMenuLinkViewModel
import app.content.viewmodel.NavigationMenuSectionHeadingViewModel
import app.content.viewmodel.NavigationMenuViewModel
import app.content.viewmodel.SectionHeaderViewModel
import app.content.viewmodel.WebContentViewModel
import app.dependencies.UserMenuActionRunner
import app.resources.ResourceProvider
import app.theme.ThemeColors
import app.toolbar.NoAction
import app.toolbar.ShowHomeAction
import app.usermenu.CloseMenuViewModel
import app.usermenu.SectionHeadingViewModel
import app.usermenu.UserMenuActions
import app.usermenu.UserMenuLinkViewModel
import app.usermenu.UserMenuViewModel
import app.webview.NavigationCallbacks
import app.webview.UpdatedContentMessageRequest
import edu.umass.livingapp.R
import json.JsonUtils
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import login.biometric.LoginUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import renvitro.RenviTro
import renvitro.RenviTroCreator
import stubs.ContentServer

@RunWith(RobolectricTestRunner::class)
class ScreenViewModelsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Waits until the item at index tab is a ContentViewModel that holds a WebContentViewModel; an
     * item of another type fails the cast instead of being waited for.
     */
    private fun ContentGraph.page(tab: Int) =
        await { (tabbed.tabItems.value?.getOrNull(tab) as ContentViewModel?)?.content?.value as WebContentViewModel? }

    /**
     * Runs what is due on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun pageReportsLoadingBrowserStateAndTheUpdatedContentPrompt(): Unit = ContentServer().use { server ->
        ContentGraph(server).use { graph ->
            graph.loadTabs(listOf("home"))
            val page = graph.page(0)
            // The page's content state is its NavigationCallbacks, the web view client. Calling it
            // directly plays out a load of the home page.
            val callbacks = page.webViewViewModel.contentState.value as NavigationCallbacks
            val webView = WebView(graph.activity)
            // canGoBack is set on the shadow, so the browser state can be read from the view that
            // is passed in; canGoForward stays false.
            shadowOf(webView).setCanGoBack(true)
            callbacks.onPageStarted(webView, "${server.baseUrl}sites/main/home", null)
            // isLoading is awaited; canGoBack and canGoForward are then read at once and must
            // already hold the values taken from the view.
            assertTrue(graph.await { page.browserControl.isLoading.value!!.takeIf { it } })
            assertTrue(page.browserControl.canGoBack.value!!)
            assertFalse(page.browserControl.canGoForward.value!!)
            callbacks.onPageFinished(webView, "${server.baseUrl}sites/main/home")
            // After onPageFinished, both the web view model and the browser control must report
            // that they are not loading.
            graph.await { (page.webViewViewModel.loading.value == false && page.browserControl.isLoading.value == false).takeIf { it } }

            // An UpdatedContentMessageRequest for the server's URL is expected to show a snackbar
            // with a Reload action.
            graph.scope.launch { graph.updates.emit(UpdatedContentMessageRequest(server.baseUrl)) }
            val reload = graph.await { graph.activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_action) }
            assertEquals("This page has been updated.",
                graph.activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.text.toString())
            assertEquals("Reload", reload.text.toString())
            // Reload marks the page as loading. It is expected to replace the page's view model
            // with a new one, compared by identity, for the same URL.
            reload.performClick()
            assertTrue(page.webViewViewModel.loading.value!!)
            assertEquals(page.contentUrl, graph.await { graph.page(0).takeIf { it !== page } }.contentUrl)
        }
    }

    @Test
    fun toolbarShowsThePageAndItsHomeActionFollowsTheStack(): Unit = ContentServer().use { server ->
        ContentGraph(server).use { graph ->
            val tab = graph.loadTabs(listOf("home")).pipelines[0]
            val webView = WebView(graph.activity)
            (graph.page(0).webViewViewModel.contentState.value as NavigationCallbacks).onPageFinished(webView, "${server.baseUrl}sites/main/home")
            // After onPageFinished on the root page, the toolbar is expected to show a title
            // ending in the page's URL, no action and a visible bar.
            graph.await { graph.toolbar.title.value?.takeIf { it.endsWith("sites/main/home") } }
            assertEquals(NoAction.instance, graph.toolbar.action.value)
            assertTrue(graph.toolbar.visible.value!!)

            graph.open(tab, "a")
            // The wait for the new page comes first because onPageFinished has to reach the new
            // page's callbacks, not the root page's.
            graph.await { graph.page(0).takeIf { it.contentUrl.urlString!!.contains("p=a") } }
            (graph.page(0).webViewViewModel.contentState.value as NavigationCallbacks).onPageFinished(webView, "${server.baseUrl}sites/main/news?p=a")
            // Once the opened page finishes loading, the action is expected to be ShowHomeAction
            // and the toolbar hidden.
            val home = graph.await { graph.toolbar.action.value as? ShowHomeAction }
            assertFalse(graph.toolbar.visible.value!!)
            // Calling the home action's provider is expected to cut the stack back to the root.
            home.provider()
            assertEquals(listOf(null), graph.await { graph.stack(tab).takeIf { it.size == 1 } })
            graph.await { graph.page(0).takeIf { !it.contentUrl.urlString!!.contains("p=a") } }
            (graph.page(0).webViewViewModel.contentState.value as NavigationCallbacks).onPageFinished(webView, "${server.baseUrl}sites/main/home")
            // Once the root page loads again, the action returns to NoAction and the toolbar
            // shows.
            graph.await { graph.toolbar.action.value as? NoAction }
            assertTrue(graph.toolbar.visible.value!!)
        }
    }

    @Test
    fun bottomNavigationShowsTabsBadgesAndFollowsKeyboardAndLogin(): Unit = ContentServer().use { server ->
        ContentGraph(server).use { graph ->
            val navigation = graph.tabNavigation.bottomNavigationViewModel
            // Observed forever so isActive stays up to date; it must read false before any tab is
            // loaded.
            navigation.isActive.observeForever {}
            assertFalse(graph.await { navigation.isActive.value })
            graph.loadTabs(listOf("home", "messaging"))
            val items = navigation.menuItems.value!!
            // The first item has the outlined home icon, with the filled one as its active icon.
            assertEquals(R.drawable.outline_home_white_24dp, items[0].icon)
            assertEquals(R.drawable.home_white_24dp, items[0].activeIcon)

            navigation.tabs.observeForever {}
            // The unread count of 3 is expected as a BadgeCount on the second tab only; the first
            // tab's badge stays hidden.
            graph.scope.launch { graph.pageStateChanges.emit(RenviTroCreator.create("kgo://page/statechange?unreadmessagecount=3")!!) }
            assertEquals(3, graph.await { (navigation.tabs.value?.getOrNull(1) as? BadgeState.BadgeCount)?.count })
            assertEquals(BadgeState.BadgeHidden, navigation.tabs.value!![0])

            assertTrue(graph.await { navigation.isActive.value })
            // Setting the graph's keyboardVisible field to true is expected to make the navigation
            // inactive.
            graph.keyboardVisible.value = true
            graph.await { navigation.isActive.value?.takeIf { !it } }

            // Setting a login URL is expected to disable every item.
            graph.graph.loginUrl.value = LoginUrl("${server.baseUrl}login?user=nobody")
            assertTrue(graph.await { items.none { it.isEnabled }.takeIf { it } })
        }
    }

    @Test
    fun navigationMenuShowsItsSectionsAndOpensLinks() {
        // The About link has no subtitle, image or imageAlt keys, so the test expects parseSection
        // to accept links without them.
        val sections = JsonUtils.parse("""[{"id":"s","type":"links","heading":"Explore","links":[
            {"id":"news","title":"News","subtitle":"Latest","url":"https://example.org/news","image":null,"imageAlt":null},
            {"id":"about","title":"About","url":"https://example.org/about"}]}]""").map(MenuSection::parseSection)
        val response = NavigationMenuApiResponse("Menu", null, sections, MenuSearchInput("https://example.org/search", "q", "Search"),
            MenuFooter("<b>Help</b>", "https://example.org/help"), null, null)
        val opened = mutableListOf<RenviTro>()
        RenviTroCreator.init({ "https://example.org/" }, { "https://example.org/" }, { "livingapp" })
        val menu = NavigationMenuViewModel(flowOf(response), flowOf(ThemeColors(1, 2, 3)), { opened += it })
        menu.menuItems.observeForever {}
        idle()
        val items = menu.menuItems.value!!
        // Expected order: a heading made from the search input, the section's header, the two
        // links, then the footer.
        assertEquals(listOf(NavigationMenuSectionHeadingViewModel::class, SectionHeaderViewModel::class, NavigationMenuLinkViewModel::class,
            NavigationMenuLinkViewModel::class, NavigationMenuFooterViewModel::class), items.map { it::class })
        // The heading takes its title, Search, from the search input's third argument.
        assertEquals("Search", (items[0] as NavigationMenuSectionHeadingViewModel).title)
        assertEquals("Latest", (items[2] as NavigationMenuLinkViewModel).description)
        val about = items[3] as NavigationMenuLinkViewModel
        // The link's onClick is given its own url and must pass a RenviTro for that URL to the
        // menu's callback.
        about.onClick(about.url.value!!)
        assertEquals("https://example.org/about", opened.single().originalUrl)
    }

    @Test
    fun userMenuShowsSectionsAndRoutesClicksByLinkId() {
        RenviTroCreator.init({ "https://example.org/" }, { "https://example.org/" }, { "livingapp" })
        val routed = mutableListOf<Pair<String, String>>()
        // The three lambdas record which action got each link, along with the link's original URL.
        val actions = UserMenuActions({ routed += "sitegroup" to it.renviTro.originalUrl },
            { routed += "site" to it.renviTro.originalUrl }, { routed += "settings" to it.renviTro.originalUrl })
        // Each link uses its id as its title and as the last part of its URL.
        fun link(id: String) = MenuLink(id, id, null, "https://example.org/$id", null, null)
        val menu = NavigationMenuApiResponse("You", null, listOf(MenuSection("s", "links", "Account",
            listOf(link("__tordelor_selector_site"), link("_tordelor_login_logout"), link("profile")))), null, null, null, "Done")
        var closed = 0
        val resources = ResourceProvider(app)
        val userMenu = UserMenuViewModel(resources, menu, ThemeColors.fromContext(resources), true,
            UserMenuActionRunner(actions), { closed++ }, null)
        // Expected items: the section heading, one row per link, then the close row.
        assertEquals(listOf(SectionHeadingViewModel::class, UserMenuLinkViewModel::class, UserMenuLinkViewModel::class,
            UserMenuLinkViewModel::class, CloseMenuViewModel::class), userMenu.items.map { it::class })
        // Every link click is expected to close the menu once, which makes three closes.
        userMenu.items.filterIsInstance<UserMenuLinkViewModel>().forEach { it.onClick() }
        assertEquals(3, closed)
        // Expected routing: __tordelor_selector_site goes to the first action,
        // _tordelor_login_logout to the second, and profile to the third.
        assertEquals(listOf("sitegroup" to "https://example.org/__tordelor_selector_site", "site" to "https://example.org/_tordelor_login_logout",
            "settings" to "https://example.org/profile"), routed)
    }

    @Test
    fun connectivityMessageFollowsTheNetworkAfterItsFirstStatus(): Unit = ContentServer().use { server ->
        ContentGraph(server).use { graph ->
            graph.loadTabs(listOf("home"))
            val message = graph.graph.connectivityMessageViewModel
            val connected = mutableListOf<Boolean>()
            message.isConnected.observeForever { connected += it }
            // The first status is expected to be connected.
            graph.await { connected.takeIf { it == listOf(true) } }
            val manager = app.getSystemService(ConnectivityManager::class.java)!!
            // Every registered network callback is told that the active network was lost, which
            // must add false.
            shadowOf(manager).networkCallbacks.forEach { it.onLost(manager.activeNetwork!!) }
            graph.await { connected.takeIf { it == listOf(true, false) } }

            val retries = mutableListOf<Unit>()
            // The collector is started and the looper idled before the refresh runs, so the
            // collector is already listening for the retry.
            graph.scope.launch { message.retryChannel.collect { retries += it } }
            idle()
            // Running the refresh coroutine once is expected to send exactly one retry.
            graph.scope.launch { ConnectivityMessageRefreshCoroutine(message)() }
            idle()
            assertEquals(1, retries.size)
        }
    }
}
