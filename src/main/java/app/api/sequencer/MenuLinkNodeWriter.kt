/*
 * Copies a MenuLink into a Jackson ObjectNode; as a function of the node, it can be passed
 * wherever a node-filling lambda is expected.
 */
package app.api.sequencer

import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Write MenuLink into JSON ObjectNode
 */
internal class MenuLinkNodeWriter(private val link: MenuLink) : (ObjectNode) -> Unit {
    override fun invoke(node: ObjectNode) {
        node.put("id", link.id)
        node.put("title", link.title)
        node.put("subtitle", link.subtitle)
        // The JSON keys differ from the property names, and they match the keys
        // MenuSection.parseSection reads for each link.
        node.put("url", link.linkUrl)
        node.put("image", link.iconUrl)
        node.put("imageAlt", link.iconImageDescription)
    }
}
