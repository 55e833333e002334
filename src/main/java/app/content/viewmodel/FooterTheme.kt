package app.content.viewmodel

/**
 * Color scheme to use for the footer
 * @property backgroundColor footer background color
 * @property textColor color of the default text in footer
 * @property linkColor color of any links in the footer
 */
data class FooterTheme(
    val backgroundColor: Int,
    val linkColor: Int,
    val textColor: Int
)
