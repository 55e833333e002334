package app.api.sequencer

import json.JsonUtils
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * The navigation menu's title and sections, the tab bar's items and the user menu, in the JSON
 * that MenuSection.parseSection reads.
 */
@Serializable
data class MenusResponse(
    val items: JsonArray = JsonArray(emptyList()),
    val tabBar: JsonArray = JsonArray(emptyList()),
    val title: String = "",
    val user: JsonObject? = null,
) {
    fun navigationMenu() = NavigationMenuApiResponse(title, null, sections(items), null, null, null, null)

    /** The user menu: its title, icon, sections and the labels of its open and close items. */
    fun userMenu() = user?.let {
        fun text(key: String) = it[key]?.jsonPrimitive?.contentOrNull
        NavigationMenuApiResponse(text("title").orEmpty(), text("iconUrl"), sections(it["sections"] as? JsonArray ?: JsonArray(emptyList())),
            null, null, text("openLabel"), text("closeLabel"))
    }

    private fun sections(json: JsonArray) = JsonUtils.parse(json.toString()).map(MenuSection::parseSection)
}
