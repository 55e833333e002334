/*
 * Two callbacks: one shows an updated-content message, the other applies new page content.
 */
package app.webview

data class RefreshHeaderCallbacks(
    val showUpdatedContentMessage: (UpdatedContentMessageRequest) -> Unit,
    val updateContent: (PageRefreshOptions) -> Unit
)
