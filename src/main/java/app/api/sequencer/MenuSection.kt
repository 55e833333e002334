/*
 * Builds a MenuSection from a JSON node by reading its id, type and heading with textOf and
 * turning each element of its links node into a MenuLink.
 */
package app.api.sequencer

import app.json.textOf
import com.fasterxml.jackson.databind.JsonNode

data class MenuSection(
    val id: String?,
    val type: String?,
    val heading: String?,
    val links: List<MenuLink>,
) {
    companion object {
        fun parseSection(node: JsonNode) =
            MenuSection(
                textOf(node, "id"),
                textOf(node, "type"),
                textOf(node, "heading"),
                node.get("links")?.map { linkNode ->
                    MenuLink(
                        textOf(linkNode, "id"),
                        textOf(linkNode, "title"),
                        textOf(linkNode, "subtitle"),
                        textOf(linkNode, "url"),
                        textOf(linkNode, "image"),
                        textOf(linkNode, "imageAlt"),
                    )
                } ?: emptyList(),
            )
    }
}
