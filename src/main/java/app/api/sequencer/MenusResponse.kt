/*
 * Keeps the menus answer's parts as raw kotlinx JSON and turns them into NavigationMenuApiResponse
 * values on demand, with sections going through JsonUtils and MenuSection.parseSection.
 */
package app.api.sequencer

import json.JsonUtils
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * The navigation menu's title, sections, search input and footer, the tab bar's items and the user
 * menu, in the JSON that MenuSection.parseSection reads; a search input has the keys that
 * MenuSearchInputNodeWriter writes, and a footer its text and link.
 */
@Serializable
data class MenusResponse(
    val items: JsonArray = JsonArray(emptyList()),
    val tabBar: JsonArray = JsonArray(emptyList()),
    val title: String = "",
    val user: JsonObject? = null,
    val searchInput: JsonObject? = null,
    val menuFooter: JsonObject? = null,
) {
    /**
     * Passes null where userMenu passes the icon and the two labels, while userMenu passes null
     * where this passes the search input and the footer.
     */
    fun navigationMenu() = NavigationMenuApiResponse(title, null, sections(items), searchInput?.let(::searchInput), menuFooter?.let(::footer), null, null)

    /** The user menu: its title, icon, sections and the labels of its open and close items. */
    fun userMenu() = user?.let {
        // A missing or non-array "sections" gives an empty list rather than a failure.
        NavigationMenuApiResponse(it.text("title").orEmpty(), it.text("iconUrl"), sections(it["sections"] as? JsonArray ?: JsonArray(emptyList())),
            null, null, it.text("openLabel"), it.text("closeLabel"))
    }

    /**
     * JsonUtils.parse is given text, so the kotlinx array is written back out as JSON first.
     */
    private fun sections(json: JsonArray) = JsonUtils.parse(json.toString()).map(MenuSection::parseSection)

    private fun searchInput(json: JsonObject) = MenuSearchInput(json.text("actionURL"), json.text("textInputName"), json.text("textInputPlaceholder"))

    private fun footer(json: JsonObject) = MenuFooter(json.text("text"), json.text("link"))

    /**
     * Strings, numbers and booleans come back as their text, and a JSON null or a missing key as
     * null; an object or array under the key throws.
     */
    private fun JsonObject.text(key: String) = this[key]?.jsonPrimitive?.contentOrNull
}
