package app.content

import android.app.Activity
import app.activity.ActivityResult
import app.api.sequencer.KgoConfig
import kotlinx.coroutines.launch

class AuthCancellationMonitorJob(
    private val initializer: ContentInitializer,
) {
    operator fun invoke(config: KgoConfig) {
        // Cancelling the previous watcher first leaves at most one collector per initializer, so a
        // single cancelled login triggers only one reload, not one per config seen.
        initializer.authMonitorJob?.cancel()
        initializer.authMonitorJob = initializer.coroutineScope.launch { AuthCancellationWatcher(initializer, config).invoke() }
    }

    private class AuthCancellationWatcher(
        private val initializer: ContentInitializer,
        private val config: KgoConfig,
        ) {
        suspend operator fun invoke() {
            initializer.activityResult.collect { result -> AuthCancellationHandler(initializer, config).invoke(result) }
        }

        private class AuthCancellationHandler(
            private val initializer: ContentInitializer,
            private val config: KgoConfig,
        ) {
            suspend operator fun invoke(activityResult: ActivityResult?) {
                // A cancelled login (request code 30) reloads the config's content,
                // or its auth failure URL when one is set.
                if (activityResult != null &&
                    activityResult.requestCode == 30 &&
                    activityResult.resultCode == Activity.RESULT_CANCELED &&
                    activityResult.data?.extras?.containsKey("LoginActivity") == true) {
                    val activeDependencies = initializer.multi.stateFlow.value.activePipeline
                    // A missing dependency set, content request or size state compares unequal to
                    // 0, so it does not count as not logged in.
                    val wasNotLoggedIn = activeDependencies?.contentStack?.sizeState?.value == 0
                    val needsAuth = config.authentication?.isRequired ?: false
                    if (wasNotLoggedIn || needsAuth) {
                        val failureUrl = config.authentication?.authFailureUrl ?: config.url
                        initializer.loadContentTabs(initializer.createContentItems(failureUrl))
                    }
                }
            }
        }
    }
}
