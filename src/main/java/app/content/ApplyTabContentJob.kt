package app.content

import app.webview.HttpRequestParams
import renvitro.MutableRenviTro

/**
 * This class accepts a [PipelineState], applies the root content of each tab and queues
 * the tab's referring page, if any.
 */
class ApplyTabContentJob(
    private val tabs: PipelineState,
    private val initializer: ContentInitializer
) {
    private fun toTabItem(renviTro: MutableRenviTro): ContentRequest? {
        val encodedPath = renviTro.encodedPath
        if (encodedPath == null) {
            // can't do anything with invalid url.
            return null
        }
        val requestParams = HttpRequestParams(requestUrl = encodedPath)
        // Authority "none" marks the tab as an error from the start; everything else starts idle.
        val tabState = when {
            renviTro.authority == "none" -> ContentState.ErrorState
            else -> ContentState.IdleState
        }
        return ContentRequest(renviTro, requestParams, tabState)
    }

    suspend operator fun invoke() {
        tabs.pipelines.forEachIndexed { index, tabItem ->
            var pendingTabContent: ContentRequest? = null

            // A tab whose url has no encoded path gets no content, and its referring page is not
            // queued either.
            toTabItem(tabItem.rootRenviTro)?.let { content ->
                tabItem.intake.handle(content)

                // The referring page is queued after the root content, on the same tab index.
                pendingTabContent = tabItem.additionalRenviTro?.let { toTabItem(it) }

                pendingTabContent?.let {
                    initializer.multi.addContentRequestToPipeline(index, it, forceLoad = true)
                }
            }
        }
    }
}
