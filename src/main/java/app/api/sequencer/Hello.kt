/*
 * Bridges a hello read with Jackson into kotlinx.serialization: the node is written back out as
 * JSON text and decoded into Hello.
 */
package app.api.sequencer

import com.fasterxml.jackson.databind.JsonNode
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The server's answer to hello: the app's base URL, what it can do, and where to locate the site.
 */
@Serializable
data class Hello(
    val tordelorUrl: String? = null,
    val capabilities: List<Capability> = emptyList(),
    val locateSiteUrl: String,
    val locateSiteParams: Map<String, List<String?>> = emptyMap(),
    val navigation: TabList? = null,
) {
    @Serializable
    data class Capability(val name: String, val enabled: Boolean)

    companion object {
        /** Reads a hello from the "response" of an answer read with Jackson. */
        fun fromJson(node: JsonNode?): Hello = Json.decodeFromString(serializer(), node.toString())
    }
}
