/*
 * Parses JSON text into a Jackson JsonNode tree through parseJson.
 */
package json

import app.json.parseJson
import com.fasterxml.jackson.databind.JsonNode

/** Reads JSON text with Jackson. */
object JsonUtils {
    fun parse(json: String): JsonNode = json.parseJson()
}
