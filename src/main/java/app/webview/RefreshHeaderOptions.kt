/*
 * Page options with an optional refresh header and a list of response strings.
 */
package app.webview

data class RefreshHeaderOptions(
    val pageOptions: PageOptions,
    val refreshHeader: String?,
    val responseData: List<String>
)
