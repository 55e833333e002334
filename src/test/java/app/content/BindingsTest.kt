/*
 * Checks, under Robolectric, that layouts bound to view models show what the view models hold and
 * send taps back to them. The screen test binds ScreenViewModelBinding over a ContentGraph's
 * activity. It then steers the toolbar, the badges and the tabs through the graph's objects. The
 * two menu tests inflate a view model's own layout with show and drive it with tap. texts and tap
 * search the whole view tree depth-first, so the order of texts follows the layout.
 */
package app.content

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import app.api.sequencer.MenuFooter
import app.api.sequencer.MenuLink
import app.api.sequencer.MenuSection
import app.api.sequencer.NavigationMenuApiResponse
import app.content.viewmodel.NavigationMenuViewModel
import app.resources.ResourceProvider
import app.theme.ThemeColors
import app.ui.ViewModelInflater
import app.usermenu.UserMenuViewModel
import app.viewmodel.BaseViewModel
import app.webview.NavigationCallbacks
import com.google.android.material.bottomnavigation.BottomNavigationView
import edu.umass.livingapp.R
import edu.umass.livingapp.databinding.ScreenViewModelBinding
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import renvitro.RenviTro
import renvitro.RenviTroCreator
import stubs.ContentServer

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    private fun AppCompatActivity.texts(): List<String> = window.decorView.all()
        .filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /**
     * Pre-order: a view comes before its children, and the children come in their layout order.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())

    /** Taps the row that shows [text]: the nearest view around it that takes taps. */
    private fun AppCompatActivity.tap(text: String) {
        var view: View = window.decorView.all().filterIsInstance<TextView>().first { it.text.toString() == text }
        // Walks up from the text view to the nearest ancestor with a click listener. When no
        // ancestor has one, the walk ends in an exception once it passes the decor view.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    /** Shows [viewModel] through its own layout as the content of a new activity, bound as the app binds it. */
    private fun show(viewModel: BaseViewModel): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply {
        setContentView(ViewModelInflater.inflate(this, viewModel.layoutId, viewModel, null, this))
        // Runs the main looper so that values posted while binding are on screen before the test
        // reads them.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun screenShowsItsSlotsAndTheirPagesAndFollowsTheViewModels(): Unit = ContentServer().use { server ->
        ContentGraph(server).use { graph ->
            graph.loadTabs(listOf("home", "messaging"))
            DataBindingUtil.setContentView<ScreenViewModelBinding>(graph.activity, R.layout.screen_view_model).apply {
                viewModel = graph.screen
                // Without a lifecycle owner the binding would not follow LiveData changes, and the
                // toolbar and badge steps below would never show.
                lifecycleOwner = graph.activity
            }
            val tabs = graph.await { graph.activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.takeIf { it.isShown } }
            // The titles "Tab 0" and "Tab 1" are the ones loadTabs writes into the site.
            assertEquals(listOf("Tab 0", "Tab 1"), (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() })

            // The first tab's page shows in a web view, with the page's own client.
            val page = graph.await { graph.activity.findViewById<WebView>(R.id.web_view) }
            assertTrue(shadowOf(page).lastLoadDataWithBaseURL.baseUrl.startsWith("${server.baseUrl}sites/main/home?"))
            assertTrue(shadowOf(page).webViewClient is NavigationCallbacks)

            // The toolbar and the badges follow their view models.
            graph.toolbar.title.value = "News"
            graph.await { graph.activity.texts().takeIf { "News" in it } }
            // Observed forever so the tabs LiveData stays active and takes the badge state emitted
            // next.
            graph.tabNavigation.bottomNavigationViewModel.tabs.observeForever {}
            // unreadmessagecount=3 is expected to show as a badge of 3 on the second tab, the
            // messaging one.
            graph.scope.launch { graph.pageStateChanges.emit(RenviTroCreator.create("kgo://page/statechange?unreadmessagecount=3")!!) }
            assertEquals(3, graph.await { tabs.getBadge(1)?.number?.takeIf { it == 3 } })

            // A tap on a tab selects it in the view model; the selected tab's page shows, the first one's hides.
            tabs.findViewById<View>(1)!!.performClick()
            assertEquals(1, graph.await { graph.multi.stateFlow.value.activePipelineIndex.takeIf { it == 1 } })
            // The view model's selection is also set by hand, and the test expects the page that
            // shows to follow it.
            graph.tabbed.selectedTab.value = 1
            val second = graph.await { graph.activity.window.decorView.all().filterIsInstance<WebView>().singleOrNull { it.isShown } }
            assertTrue(shadowOf(second).lastLoadDataWithBaseURL.baseUrl.startsWith("${server.baseUrl}sites/main/messaging?"))
            assertFalse(page.isShown)
            // A second tap on the tab that is already selected is expected to ask for that tab's
            // reset, with tabIndex 1.
            tabs.findViewById<View>(1)!!.performClick()
            assertEquals(1, graph.await { graph.tabNavigation.resetTabs.value?.tabIndex })
        }
    }

    @Test
    fun navigationMenuShowsItsItemsAndOpensTheLinkTapped() {
        // RenviTroCreator needs its three lookups set before any link is turned into a RenviTro.
        // Here they give a fixed site and the scheme livingapp.
        RenviTroCreator.init({ "https://example.org/" }, { "https://example.org/" }, { "livingapp" })
        val links = listOf(MenuLink("news", "News", "Latest", "https://example.org/news", null, null),
            MenuLink("about", "About", null, "https://example.org/about", null, null))
        val response = NavigationMenuApiResponse("Menu", null, listOf(MenuSection("s", "links", "Explore", links)), null,
            MenuFooter("Help", "https://example.org/help"), null, null)
        val opened = mutableListOf<RenviTro>()
        val menu = NavigationMenuViewModel(flowOf(response), flowOf(ThemeColors(1, 2, 3)), { opened += it })
        val activity = show(menu)
        // The order follows the tree: the section heading, then each link's title and its
        // subtitle, then the footer. About has no subtitle, so no text follows it.
        assertEquals(listOf("Explore", "News", "Latest", "About", "Help"), activity.texts())

        activity.tap("About")
        activity.tap("Help")
        assertEquals(listOf("https://example.org/about", "https://example.org/help"), opened.map { it.originalUrl })
        // Tapping a link is expected to close the menu as well as open the link.
        assertEquals(false, menu.menuOpen.value)
    }

    @Test
    fun userMenuShowsItsSectionsAndClosesOnTheCloseRow() {
        RenviTroCreator.init({ "https://example.org/" }, { "https://example.org/" }, { "livingapp" })
        val clicked = mutableListOf<String?>()
        var closed = 0
        val resources = ResourceProvider(RuntimeEnvironment.getApplication())
        val menu = NavigationMenuApiResponse("You", null, listOf(MenuSection("s", "links", "Account",
            listOf(MenuLink("profile", "Profile", "Your details", "https://example.org/profile", null, null)))), null, null, null, "Done")
        // clicked records the id of each tapped link, and closed counts the calls to the close
        // callback.
        val activity = show(UserMenuViewModel(resources, menu, ThemeColors.fromContext(resources), true, { clicked += it.id }, { closed++ }, null))
        assertEquals(listOf("You", "Account", "Profile", "Your details", "Done"), activity.texts())

        activity.tap("Done")
        activity.tap("Profile")
        assertEquals(listOf("profile"), clicked)
        // Done and Profile each close the menu once, which makes two; only Profile reports an id.
        assertEquals(2, closed)
    }
}
