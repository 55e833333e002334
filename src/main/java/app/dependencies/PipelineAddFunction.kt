package app.dependencies

import app.content.ContentRequest
import app.content.MultiContentManager

private class PipelineAddFunction(private val owner: MultiContentManager) {
    operator fun invoke(request: ContentRequest) {
        // Inserts at the current index of the pipeline instead of appending to its end.
        owner.addContentRequestToPipelineAtCurrentIndex(request)
    }
}
