package app.theme

/** A site's look: where its theme comes from, and the colours of its browser controls and navigation bar. */
data class SiteTheme(
    val url: String? = null,
    val browserControlTheme: BrowserControlTheme? = null,
    val navigationBar: NavigationBarTheme? = null,
)

/** The colours of the internal browser's controls. */
data class BrowserControlTheme(val backgroundColor: Int, val tintColor: Int)

/** The browser controls' colours, as the control view model names them. */
typealias PageStyle = BrowserControlTheme

/** The colours of the navigation bar. */
data class NavigationBarTheme(val backgroundColor: Int, val usesDarkIcons: Boolean)
