/*
 * Listens for removals on a content stack and feeds the request left on top back into an intake.
 * configContentStackAndContentIntake keeps only REMOVED updates from the stack's updateFlow and
 * collects them in the given scope. For each one, popContent evicts the removed requests from the
 * view model lookup, then passes a copy of the current request to the intake.
 */
package content.pipeline

import app.content.ContentRequestHandlerAndJavaScriptPostInterceptHelper
import app.content.ContentState
import app.content.stack.ContentStack
import app.content.stack.ContentStackUpdate
import app.content.stack.ViewModelLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Connects the updates of a [ContentStack] to a [ContentRequestIntake]
 */
class ContentRequestPipelineCreator(
    val coroutineScope: CoroutineScope,
    val createContentStack: (Boolean) -> ContentStack,
    val createTabHandlers: (ContentStack) -> ContentRequestHandlerAndJavaScriptPostInterceptHelper,
    val createModalHandlers: (ContentStack) -> ContentRequestHandlerAndJavaScriptPostInterceptHelper,
    val tabContentRequestViewModelLookup: ViewModelLookup,
    val modalContentRequestViewModelLookup: ViewModelLookup
) {

    /**
     * Pop content when the ContentStack was updated
     */
    private suspend fun popContent(
        contentStackUpdate: ContentStackUpdate,
        intake: ContentRequestIntake,
        requestHelperLookup: ViewModelLookup
    ) {
        // now before handling new content evict the old ContentRequest
        requestHelperLookup.evict(contentStackUpdate.removedContentRequests)
        val contentRequest = contentStackUpdate.currentContentRequest
        // Because referringContentRequest is set here, handle() keeps it instead of filling it
        // from its replay cache. The returned action is ignored.
        intake.handle(
            // setting [ContentState.EmptyState] and referring request creates a "copy"
            contentRequest.copy(
                contentStackManipulation = ContentState.EmptyState,
                referringContentRequest = contentRequest
            )
        )
    }

    fun configContentStackAndContentIntake(
        contentStack: ContentStack,
        intake: ContentRequestIntake,
        requestHelperLookup: ViewModelLookup
    ) {
        // Collection lasts until coroutineScope is cancelled. Removals are processed one at a
        // time, because onEach suspends until popContent returns before the next update is taken.
        contentStack.updateFlow
            // only removals pop content
            .filter { it.type == ContentStackUpdate.Type.REMOVED }
            .onEach { popContent(it, intake, requestHelperLookup) }
            .launchIn(coroutineScope)
    }
}
