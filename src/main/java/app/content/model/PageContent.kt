package app.content.model

/** What a web view shows: the page's URL, and the controller of its browser state. */
data class PageContent(
    val url: String?,
    val contentState: BrowserController
)
