package app.api.sequencer

import kotlinx.coroutines.channels.SendChannel

internal class SiteConfigJsonFlow(
    private val apiSequencer: ApiSequencer,
    private val collector: SendChannel<String>,
) {
    /**
     * Suspends until the transformed helloJsonState flow completes and every emitted request has
     * been fetched.
     */
    suspend fun collectSiteConfig() {
        apiSequencer
            .helloJsonState
            .let { r6.h0_2(it) }
            .collect(
                SiteConfigJsonFetch(
                    apiSequencer,
                    collector,
                ),
            )
    }
}
