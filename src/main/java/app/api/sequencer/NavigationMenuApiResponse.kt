/*
 * Navigation menu reply: title and section list are required, every other field is nullable.
 */
package app.api.sequencer

data class NavigationMenuApiResponse(
    val title: String,
    val iconUrl: String?,
    val menuSections: List<MenuSection>,
    val searchInput: MenuSearchInput?,
    val menuFooter: MenuFooter?,
    val openLabel: String?,
    val closeLabel: String?
)
