/*
 * JSON helpers that share one Jackson ObjectMapper. They convert a map to an object tree and text
 * to a tree, and read a field's text safely. For {"a":null,"b":5}, field a and any missing field
 * give null, and field b gives "5".
 */
package app.json

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * One mapper serves every call. It is never reconfigured, and Jackson's ObjectMapper can be shared
 * across threads once configured.
 */
private val mapper = ObjectMapper()

/** This map as a JSON object. */
fun Map<String, Any?>.fromMapToObjectNode(): ObjectNode = mapper.valueToTree(this)

/** The text of [node]'s field [key], or null when it is absent or null. */
fun textOf(node: JsonNode, key: String): String? = node.get(key)?.takeUnless { it.isNull }?.asText()

/** This JSON text read into a tree. */
fun String.parseJson(): JsonNode = mapper.readTree(this)

/** The text of field [key], or null when it is absent or null. */
fun JsonNode.string(key: String): String? = textOf(this, key)
