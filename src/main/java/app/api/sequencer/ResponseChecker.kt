/*
 * Turns an error state in an answer read with Jackson into an exception.
 */
package app.api.sequencer

import com.fasterxml.jackson.databind.JsonNode

/** Checks an API answer read with Jackson. */
object ResponseChecker {
    /** Throws when the answer's state is an error, naming the request [name]. */
    fun check(node: JsonNode, name: String) {
        val state = node.get("state")
        // A missing state or type passes; a state {"type":"error","error":{"code":5}} with name
        // hello throws "hello failed: {"code":5}".
        if (state?.get("type")?.asText() == "error") throw IllegalStateException("$name failed: ${state.get("error")}")
    }
}
