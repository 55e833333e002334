package app.api.sequencer

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each state produces one request result, which is sent to collector in the same order the states
 * arrive.
 */
internal class SiteConfigJsonFetch(
    private val apiSequencer: ApiSequencer,
    private val collector: SendChannel<String>,
) : FlowCollector<ContentRequest> {
    override suspend fun emit(state: ContentRequest) {
        val locationSource = apiSequencer.getLocationSource()
        val location = locationSource.value()
        // When there is no location, the request still runs with empty params instead of being
        // skipped.
        val params = location?.let { apiSequencer.locationParams(it) } ?: emptyMap()
        collector.send(
            apiSequencer.getRequestRunner().execute(
                state.locateSite,
                state.params?.baseUrl,
                params,
            ),
        )
    }
}
