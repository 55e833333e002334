package app.webview

import app.webview.PageOptions as PageConfiguration

/**
 * refreshHeader may be null, and responseData can be an empty list.
 */
data class RefreshHeaderOptions(
    val pageOptions: PageConfiguration,
    val refreshHeader: String?,
    val responseData: List<String>
)
