/*
 * Page settings sent along with refreshes; holds only a nullable title.
 */
package app.webview

data class PageOptions(
    val title: String?
)
