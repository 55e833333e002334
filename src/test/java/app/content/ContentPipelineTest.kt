package app.content

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.api.sequencer.KgoConfig
import app.api.sequencer.MultiPipeline
import app.content.PipelineContentController.PipelineViewModel
import app.content.viewmodel.ContentViewModel
import app.toolbar.NoAction
import app.toolbar.ToolbarAction
import app.toolbar.ToolbarViewModel
import content.pipeline.PipelineSource
import kotlinx.coroutines.flow.emptyFlow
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

    private fun ContentGraph.loadTabs(count: Int): PipelineState {
        val tabs = (1..count).map { MultiPipeline.Pipeline("t$it", "Tab $it", "${baseUrl}sites/main/home?tab=$it", "home") }
        val toolbar = ToolbarViewModel(emptyFlow(), MutableLiveData<ToolbarAction>(NoAction.instance), emptyFlow())
        scope.launch {
            ContentConfigCollector(initializer, toolbar)
                .emit(KgoConfig(appUrl = baseUrl, rootUrl = "${baseUrl}sites/main/", pipelineState = MultiPipeline(tabs)))
        }
        val state = await { multi.stateFlow.value.takeIf { it.pipelines.isNotEmpty() } }
        await { state.pipelines.all { it.contentRequest.sizeState.value == 1 }.takeIf { it } }
        return state
    }

    private fun PipelineSource.stack() = contentRequest.stackState.value.map { Uri.parse(it.renviTro.urlString).getQueryParameter("p") }

    private fun ContentGraph.open(tab: PipelineSource, page: String, parent: String? = null, size: Int? = null) {
        val query = "p=$page" + (parent?.let { "&_renvitro_navigationparent=" + Uri.encode(it) } ?: "")
        tab.intake.handle(ContentRequest.create2("${baseUrl}sites/main/news?$query")!!)
        await { tab.stack().takeIf { it.contains(page) && (size == null || it.size == size) } }
    }

    @Test
    fun siteConfigBecomesTabsUpToThePipelineLimit(): Unit = ContentServer().use { server ->
        ContentGraph(server.baseUrl).use { graph ->
            val state = graph.loadTabs(6)
            assertEquals(5, state.pipelines.size)
            assertEquals(0, state.activePipelineIndex)
            assertEquals(5, state.pipelines.map { it.contentRequest }.toSet().size)
            assertEquals(6, graph.tabNavigation.bottomNavigationViewModel.menuItems.value!!.size)
            assertSame(graph.tabbed, graph.screen.content.value)
            assertTrue(state.pipelines[2].contentRequest.stackState.value.single().renviTro.urlString!!.contains("tab=3"))
        }
    }

    @Test
    fun requestsArePlacedByTheirNavigationParent(): Unit = ContentServer().use { server ->
        ContentGraph(server.baseUrl).use { graph ->
            val tab = graph.loadTabs(1).pipelines[0]
            graph.open(tab, "a")
            graph.open(tab, "b")
            graph.open(tab, "c", parent = "${server.baseUrl}sites/main/news?p=a&_renvitro_type=web")
            assertEquals(listOf(null, "a", "c"), tab.stack())
            graph.open(tab, "d", parent = "current", size = 3)
            assertEquals(listOf(null, "a", "d"), tab.stack())
            graph.open(tab, "e", parent = "site", size = 2)
            graph.open(tab, "f", parent = "none", size = 2)
            graph.open(tab, "g", parent = "module")
            assertEquals(listOf(null, "f", "g"), tab.stack())
        }
    }

    @Test
    fun backPopsTheActiveStackThenFallsBackToTheFirstTab(): Unit = ContentServer().use { server ->
        ContentGraph(server.baseUrl).use { graph ->
            val tabs = graph.loadTabs(2).pipelines
            graph.tabNavigation.selectedIndex.value = 1
            graph.await { graph.multi.stateFlow.value.activePipelineIndex.takeIf { it == 1 } }
            graph.open(tabs[1], "a")
            assertTrue(graph.multi.matches)
            assertEquals(1, graph.await { tabs[1].contentRequest.sizeState.value.takeIf { it == 1 } })
            assertTrue(graph.multi.matches)
            graph.await { graph.multi.stateFlow.value.activePipelineIndex.takeIf { it == 0 } }
            assertFalse(graph.multi.matches)
        }
    }

    @Test
    fun reselectingATabResetsItToItsRoot(): Unit = ContentServer().use { server ->
        ContentGraph(server.baseUrl).use { graph ->
            val tabs = graph.loadTabs(2).pipelines
            graph.open(tabs[0], "a")
            graph.open(tabs[0], "b")
            val items = graph.tabNavigation.bottomNavigationViewModel.menuItems.value!!
            items[0].onReselect(items[0])
            graph.await { tabs[0].stack().takeIf { it == listOf(null) } }
            graph.tabNavigation.selectedIndex.value = 1
            assertEquals(1, graph.await { graph.multi.stateFlow.value.activePipelineIndex.takeIf { it == 1 } })
        }
    }

    @Test
    fun runnerSortsAnswersByContentTypeAndCode(): Unit = MockWebServer().use { server ->
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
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
        ContentGraph(server.url("/").toString()).use { graph ->
            val tab = graph.loadTabs(1).pipelines[0]
            graph.open(tab, "page")
            val run = { page: String ->
                val request = ContentRequest.create2("${graph.baseUrl}sites/main/news?p=$page")!!
                graph.scope.launch { graph.controller.handleContentRequest(request, PipelineViewModel(tab, ContentViewModel())) }
                request
            }
            val pdf = run("pdf")
            assertSame(pdf, graph.await { graph.downloads.firstOrNull() })
            run("moved")
            graph.await { tab.stack().takeIf { it.contains("target") } }
            run("fail")
            graph.await { ShadowLog.getLogs().firstOrNull { it.msg.startsWith("Content request failed") } }
            run("drop")
            graph.await { server.requestCount.takeIf { it == 7 } }
            assertEquals(listOf(null, "page", "target"), tab.stack())
        }
    }
}
