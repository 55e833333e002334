/*
 * Maps tab keys to drawable names for the default and active icons. Search and menu use the same
 * icon in both states.
 */
package app.bottomnavigation

object TabIcons {
    /**
     * Looking up a key that is not listed here returns null from the map. Values are resource name
     * strings, not resource ids. Most entries pair an outline icon for the default state with a
     * filled one for the active state.
     */
    val icons = mapOf(
        "home" to IconConfig(
            default = "outline_home_white_24dp",
            active = "home_white_24dp"
        ),
        "messages" to IconConfig(
            default = "outline_chat_white_24dp",
            active = "chat_white_24dp"
        ),
        "search" to IconConfig(
            default = "search_white_24dp",
            active = "search_white_24dp"
        ),
        "favorites" to IconConfig(
            default = "outline_favorites_white_24dp",
            active = "favorites_white_24dp"
        ),
        "menu" to IconConfig(
            default = "apps_white_24dp",
            active = "apps_white_24dp"
        ),
        "virtual_id" to IconConfig(
            default = "outline_badge_white_24dp",
            active = "badge_white_24dp"
        ),
        "schedule_bookings" to IconConfig(
            default = "outline_event_available_white_24dp",
            active = "event_available_white_24dp"
        ),
        "location" to IconConfig(
            default = "outline_location_on_white_24dp",
            active = "location_on_white_24dp"
        ),
        "notifications" to IconConfig(
            default = "outline_notifications_white_24dp",
            active = "notifications_white_24dp"
        )
    )
}
