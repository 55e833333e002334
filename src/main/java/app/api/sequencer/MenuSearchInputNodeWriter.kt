/*
 * Fills a Jackson ObjectNode with a MenuSearchInput's fields when the writer is invoked on that
 * node.
 */
package app.api.sequencer

import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Write MenuSearchInput into JSON ObjectNode
 */
internal class MenuSearchInputNodeWriter(private val input: MenuSearchInput) : (ObjectNode) -> Unit {
    override fun invoke(node: ObjectNode) {
        // The keys differ from the property names: actionUrl becomes actionURL, and name and
        // placeholder take a textInput prefix.
        node.put("actionURL", input.actionUrl)
        node.put("textInputName", input.name)
        node.put("textInputPlaceholder", input.placeholder)
    }
}
