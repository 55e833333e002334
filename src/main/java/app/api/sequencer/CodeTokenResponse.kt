/*
 * Decodes the logout-token answer's response object with kotlinx.serialization, leaving each field
 * null when it is absent.
 */
package app.api.sequencer

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

/**
 * The answer to a logout token: a code, a token and the URL to show next.
 */
@Serializable
data class CodeTokenResponse(val code: String? = null, val token: String? = null, val url: String? = null) {
    companion object {
        /** Reads the response out of an API answer. */
        fun fromJson(json: String): CodeTokenResponse =
            Json.decodeFromJsonElement(serializer(), Json.parseToJsonElement(json).jsonObject.getValue("response"))
    }
}
