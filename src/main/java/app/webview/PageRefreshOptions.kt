/*
 * Pairs page options with the refresh data that updateContent receives.
 */
package app.webview

data class PageRefreshOptions(
    val pageOptions: PageOptions,
    val pageRefreshData: PageRefreshData
)
