/*
 * Tests how the content pipelines turn the site configuration into tabs and place pages on a tab's
 * stack. It also covers back and reselection, and how a content request's answers are sorted. Each
 * test runs a ContentGraph over a ContentServer. The runner test adds a MockWebServer, whose
 * dispatcher answers by the p parameter, and hands requests straight to the graph's controller.
 */
package app.content

import app.content.PipelineContentController.PipelineViewModel
import app.content.viewmodel.ContentViewModel
import kotlinx.coroutines.launch
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubs.ContentServer

@RunWith(RobolectricTestRunner::class)
class ContentPipelineTest {

    @Test
    fun siteConfigBecomesTabsUpToThePipelineLimit(): Unit = ContentServer().use { server ->
        ContentGraph(server).use { graph ->
            val state = graph.loadTabs(List(6) { "tab$it" })
            // Six tabs are configured but only five pipelines are built, each with its own stack,
            // while the bottom navigation still lists all six.
            assertEquals(5, state.pipelines.size)
            assertEquals(0, state.activePipelineIndex)
            assertEquals(5, state.pipelines.map { it.contentStack }.toSet().size)
            assertEquals(6, graph.tabNavigation.bottomNavigationViewModel.menuItems.value!!.size)
            assertSame(graph.tabbed, graph.screen.content.value)
            // Pipeline 2's root is the page of its own tab, main/tab2.
            assertTrue(state.pipelines[2].contentStack.stackState.value.single().renviTro.urlString!!.contains("main/tab2"))
        }
    }

    @Test
    fun requestsArePlacedByTheirNavigationParent(): Unit = ContentServer().use { server ->
        ContentGraph(server).use { graph ->
            val tab = graph.loadTabs(listOf("home")).pipelines[0]
            graph.open(tab, "a")
            graph.open(tab, "b")
            graph.open(tab, "c")
            // After a, b and c the stack is [null, a, b, c]. d, with a's URL as its parent, is
            // expected to cut back to a and go on top, which gives [null, a, d].
            graph.open(tab, "d", parent = "${server.baseUrl}sites/main/news?p=a&_renvitro_type=web", size = 3)
            assertEquals(listOf(null, "a", "d"), graph.stack(tab))
            // current replaces the top page, which gives [null, a, e].
            graph.open(tab, "e", parent = "current", size = 3)
            assertEquals(listOf(null, "a", "e"), graph.stack(tab))
            // site leaves [null, f], and none then leaves [null, g].
            graph.open(tab, "f", parent = "site", size = 2)
            graph.open(tab, "g", parent = "none", size = 2)
            // module pushes onto the stack, which gives [null, g, h].
            graph.open(tab, "h", parent = "module")
            assertEquals(listOf(null, "g", "h"), graph.stack(tab))
        }
    }

    @Test
    fun backPopsTheActiveStackThenFallsBackToTheFirstTab(): Unit = ContentServer().use { server ->
        ContentGraph(server).use { graph ->
            val tabs = graph.loadTabs(listOf("home", "news")).pipelines
            graph.tabNavigation.selectedIndex.value = 1
            graph.await { graph.multi.stateFlow.value.activePipelineIndex.takeIf { it == 1 } }
            graph.open(tabs[1], "a")
            // The test expects each read of matches to take one step back. The first read returns
            // tab 1's stack to its root, and the second makes the first tab active. The third read
            // is expected to be false.
            assertTrue(graph.multi.matches)
            assertEquals(1, graph.await { tabs[1].contentStack.sizeState.value.takeIf { it == 1 } })
            assertTrue(graph.multi.matches)
            graph.await { graph.multi.stateFlow.value.activePipelineIndex.takeIf { it == 0 } }
            assertFalse(graph.multi.matches)
        }
    }

    @Test
    fun reselectingATabResetsItToItsRoot(): Unit = ContentServer().use { server ->
        ContentGraph(server).use { graph ->
            val tabs = graph.loadTabs(listOf("home", "news")).pipelines
            graph.open(tabs[0], "a")
            graph.open(tabs[0], "b")
            val items = graph.tabNavigation.bottomNavigationViewModel.menuItems.value!!
            // Reselecting the first tab's item is expected to cut its stack back to the root page
            // alone.
            items[0].onReselect(items[0])
            graph.await { graph.stack(tabs[0]).takeIf { it == listOf(null) } }
            // Selecting another tab afterwards must still switch the active pipeline.
            graph.tabNavigation.selectedIndex.value = 1
            assertEquals(1, graph.await { graph.multi.stateFlow.value.activePipelineIndex.takeIf { it == 1 } })
        }
    }

    @Test
    fun runnerSortsAnswersByContentTypeAndCode(): Unit = MockWebServer().use { server -> ContentServer().use { standIn ->
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Pages are told apart by p. pdf answers with a PDF content type, and moved with
                // code 600 and a Location header. fail answers with 601 and drop with 603.
                // Anything else gets HTML that names the page.
                val page = request.requestUrl!!.queryParameter("p")
                return when (page) {
                    "pdf" -> MockResponse().setHeader("Content-Type", "application/pdf").setBody("%PDF")
                    "moved" -> MockResponse().setResponseCode(600).setHeader("Location", "${server.url("/")}sites/main/news?p=target")
                    "fail" -> MockResponse().setResponseCode(601)
                    "drop" -> MockResponse().setResponseCode(603)
                    else -> MockResponse().setHeader("Content-Type", "text/html").setBody("<p>$page</p>")
                }
            }
        }
        // The ContentServer serves the tab set up below; the requests under test go to the
        // MockWebServer.
        ContentGraph(standIn).use { graph ->
            val tab = graph.loadTabs(listOf("home")).pipelines[0]
            graph.open(tab, "page")
            // Each request gets a fresh PipelineViewModel over the same tab and runs on the test
            // scope, so it moves forward as await runs the looper.
            val run = { page: String ->
                val request = ContentRequest.create("${server.url("/")}sites/main/news?p=$page")!!
                graph.scope.launch { graph.controller.handleContentRequest(request, PipelineViewModel(tab, ContentViewModel())) }
                request
            }
            val pdf = run("pdf")
            // The PDF answer is expected to reach the download manager under the request's own
            // URL.
            graph.await { graph.downloads().firstOrNull { it == pdf.renviTro.urlString } }
            run("moved")
            // The page named by the Location header is expected on the stack.
            graph.await { graph.stack(tab).takeIf { it.contains("target") } }
            run("fail")
            // The 601 answer is expected to be logged with no exception attached.
            graph.await { ShadowLog.getLogs().firstOrNull { it.msg.startsWith("Content request failed") && it.throwable == null } }
            run("drop")
            graph.await { server.requestCount.takeIf { it == 5 } }
            // Only page and target reached the stack; the pdf, fail and drop answers added nothing
            // to it.
            assertEquals(listOf(null, "page", "target"), graph.stack(tab))
        }
    } }
}
