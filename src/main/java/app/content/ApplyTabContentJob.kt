package app.content

import app.webview.HttpRequestParams
import renvitro.MutableRenviTro

/**
 * This class accepts a [PipelineState], applies the root content of each tab and queues
 * the tab's referring page, if any.
 */
class ApplyTabContentJob(
    private val state: PipelineState,
    private val initializer: ContentInitializer
) {
    private fun toContentRequest(renviTro: MutableRenviTro): ContentRequest? {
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
        state.pipelines.forEachIndexed { index, pipeline ->
            var pendingTabContent: ContentRequest? = null

            // A tab whose url has no encoded path gets no content, and its referring page is not
            // queued either.
            toContentRequest(pipeline.rootRenviTro)?.let { content ->
                pipeline.intake.handle(content)

                // The referring page is queued after the root content, on the same tab index.
                pendingTabContent = pipeline.additionalRenviTro?.let { toContentRequest(it) }

                pendingTabContent?.let {
                    initializer.multi.addContentRequestToPipeline(index, it, forceLoad = true)
                }
            }
        }
    }
}
