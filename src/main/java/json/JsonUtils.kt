package json

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

/** Reads JSON text with Jackson. */
object JsonUtils {
    private val mapper = ObjectMapper()

    fun parse(json: String): JsonNode = mapper.readTree(json)
}
