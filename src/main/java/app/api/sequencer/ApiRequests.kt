/*
 * Wraps the runner so that each request runs as a child of the given scope, and splits answers
 * into their state and typed value with kotlinx.serialization.
 */
package app.api.sequencer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject

/**
 * Runs API requests in [scope] and reads their answers. Every answer is a JSON object whose "state"
 * is the general state and whose "response" is the value asked for.
 */
class ApiRequests(private val runner: ApiRequestRunner, private val scope: CoroutineScope) {

    /**
     * await suspends until the request started in the scope finishes and rethrows its failure to
     * the caller.
     */
    suspend fun request(endpoint: String, params: Map<String, List<String>>): Response? =
        scope.async { runner.request(endpoint, params) }.await()

    /** A part that is absent or can't be read is null, without failing the other part. */
    fun <T> parse(json: String, parser: (String) -> T): ParsedResponse<T> {
        // Text that is not a JSON object gives both parts null; the state is decoded by its "type"
        // discriminator.
        val answer = runCatching { Json.parseToJsonElement(json).jsonObject }.getOrNull()
            ?: return ParsedResponse(null, null)
        val state = answer["state"]?.let { runCatching { Json.decodeFromJsonElement(KgoApiState.serializer(), it) }.getOrNull() }
        // The response element is written back out as JSON text for parser, and a JSON null there
        // counts as absent.
        val value = answer["response"]?.takeIf { it != JsonNull }?.let { runCatching { parser(it.toString()) }.getOrNull() }
        return ParsedResponse(state, value)
    }
}
