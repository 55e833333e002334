/*
 * Parses the text as JSON, runs ResponseChecker with "hello" first, then decodes the "response"
 * node.
 */
package app.api.sequencer

import json.JsonUtils

object ResponseParser: (String) -> Any? {
    override fun invoke(it: String): Any? {
        val node = JsonUtils.parse(it)
        ResponseChecker.check(node, "hello")
        return HelloApiResponse.fromJson(node["response"])
    }
}
