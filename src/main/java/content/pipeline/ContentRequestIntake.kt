package content.pipeline

import app.content.ContentRequest
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import logging.Logger
import nativelibs.NativeLibs

class ContentRequestIntake(
    val contentRequestHandler: ContentRequestHandler
) {
    /**
     * Runs once, when the class is first initialized, before any instance is created.
     */
    companion object {
        init {
            NativeLibs.loadLibrary("ContentRequestIntake")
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
        Logger.debug("handleContentRequest() $contentRequest")
        var newRequest = contentRequest
        // ensure referring request is set to current one if null
        newRequest.referringContentRequest ?: run {
            // Reached only when the caller gave no referring request; the replay cache holds at
            // most the last request added to the stack.
            newRequest = newRequest.copy(referringContentRequest = contentStackFlow.replayCache.lastOrNull())
        }
        val result = if (contentRequestHandler.canHandle(newRequest)) {
            val result = contentRequestHandler.handle(newRequest)
            // Only requests that stay in the app are published: additions and deferred ones.
            // Handled, Consumed, Pending, Failed, Empty, Reset and NotHandled leave the replay
            // cache unchanged.
            if (result is ContentRequestAction.AddToContentStack) {
                _requestFlow.tryEmit(result.contentRequest)
            } else if (result is ContentRequestAction.Deferred) {
                _requestFlow.tryEmit(result.contentRequest)
            }
            result
        } else {
            Logger.warn("Did not handle $newRequest")
            ContentRequestAction.NotHandled(newRequest)
        }
        return result
    }
}
