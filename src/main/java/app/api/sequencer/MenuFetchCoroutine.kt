package app.api.sequencer

import app.session.SessionSource
import kotlinx.coroutines.channels.SendChannel

internal class MenuFetchCoroutine(
    private val collector: SendChannel<RequestResult<ContentRequest>>,
    private val params: Map<String, List<String>>?,
    private val apiSequencer: ApiSequencer,
) {
    /**
     * The session id is read on every call, so each fetch uses the current id.
     */
    suspend fun fetch(session: SessionSource) =
        HelloRequestStatusProducer.startHelloRequest(
            collector,
            apiSequencer,
            session.id(),
            params,
        )
}
