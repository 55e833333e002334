/*
 * UrlSwitch variant; LaunchUrlResolver fills both URLs with the resolved launch URL.
 */
package app.webview

data class LocationSwitch(
    override val baseUrl: String,
    val fullUrl: String
) : UrlSwitch(baseUrl = baseUrl)
