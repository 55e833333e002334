package app.content

import app.api.sequencer.SequencerScope

class ResetInitializerTask(
    private val initializer: ContentInitializer
) {
    /**
     * Clears the pending root URL; other initializer state is left untouched.
     */
    suspend operator fun invoke(scope: SequencerScope) {
        initializer.pendingRootUrl = null
    }
}
