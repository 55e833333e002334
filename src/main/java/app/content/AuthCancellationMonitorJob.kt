package app.content

import android.app.Activity
import app.activity.ActivityResult
import app.api.sequencer.KgoConfig as ContentRequest
import kotlinx.coroutines.launch

class AuthCancellationMonitorJob(
    private val initializer: ContentInitializer,
) {
    operator fun invoke(request: ContentRequest) {
        // Cancelling the previous watcher first leaves at most one collector per initializer, so a
        // single cancelled login triggers only one reload, not one per request seen.
        initializer.authMonitorJob?.cancel()
        initializer.authMonitorJob = initializer.coroutineScope.launch { AuthCancellationWatcher(initializer, request).invoke() }
    }

    private class AuthCancellationWatcher(
        private val initializer: ContentInitializer,
        private val request: ContentRequest,
        ) {
        suspend operator fun invoke() {
            initializer.activityResult.collect { result -> AuthCancellationHandler(initializer, request).invoke(result) }
        }

        private class AuthCancellationHandler(
            private val initializer: ContentInitializer,
            private val request: ContentRequest,
        ) {
            suspend operator fun invoke(activityResult: ActivityResult?) {
                // A cancelled login (request code 30) reloads the request's content,
                // or its auth failure URL when one is set.
                if (activityResult != null &&
                    activityResult.requestCode == 30 &&
                    activityResult.resultCode == Activity.RESULT_CANCELED &&
                    activityResult.data?.extras?.containsKey("LoginActivity") == true) {
                    // This cast assumes the state flow holds a PipelineState; any other value
                    // throws ClassCastException.
                    val activeDependencies = (initializer.multi.stateFlow.value as PipelineState).activePipeline
                    // A missing dependency set, content request or size state compares unequal to
                    // 0, so it does not count as not logged in.
                    val wasNotLoggedIn = activeDependencies?.contentStack?.sizeState?.value == 0
                    val needsAuth = request.authentication?.isRequired ?: false
                    if (wasNotLoggedIn || needsAuth) {
                        val failureUrl = request.authentication?.authFailureUrl ?: request.url
                        initializer.loadContentTabs(initializer.createContentItems(failureUrl))
                    }
                }
            }
        }
    }
}
