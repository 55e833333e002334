package content.pipeline

import app.content.ContentRequest
import handler.ContentRequestHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import m6.p_2
import u5.k_2

class ContentRequestIntake(
    val contentRequestHandler: ContentRequestHandler
) {
    /**
     * Runs once, when the class is first initialized, before any instance is created.
     */
    companion object {
        init {
            p_2.C0("ContentRequestIntake")
        }
    }

    /**
     * replay = 1 keeps the latest stack addition in replayCache, and the unbounded buffer means
     * tryEmit never drops a request.
     */
    private val _requestFlow: MutableSharedFlow<ContentRequest> = MutableSharedFlow(
        replay = 1,
        extraBufferCapacity = Int.MAX_VALUE
    )

    val contentStackFlow: SharedFlow<ContentRequest> = _requestFlow.asSharedFlow()

    fun handle(
        contentRequest: ContentRequest
    ): ContentRequestAction {
        r9.a_2.a("handleContentRequest() $contentRequest")
        var newRequest = contentRequest
        // ensure referring request is set to current one if null
        newRequest.referringContentRequest ?: run {
            // Reached only when the caller gave no referring request; the replay cache holds at
            // most the last request added to the stack.
            newRequest = newRequest.copy(referringContentRequest = k_2.V(contentStackFlow.replayCache))
        }
        val result = if (contentRequestHandler.canHandle(newRequest)) {
            val result = contentRequestHandler.handle(newRequest)
            // Only additions are published; Empty, Reset and NotHandled leave the replay cache
            // unchanged.
            if (result is ContentRequestAction.AddToContentStack) {
                _requestFlow.tryEmit(result.contentRequest)
            }
            result
        } else {
            r9.a_2.g("Did not handle $newRequest")
            ContentRequestAction.NotHandled(newRequest)
        }
        return result
    }
}
