package app.api.sequencer

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * The navigation menu's sections and the tab bar's items, in the JSON that MenuSection.parseSection reads.
 */
@Serializable
data class MenusResponse(
    val items: JsonArray = JsonArray(emptyList()),
    val tabBar: JsonArray = JsonArray(emptyList()),
)
