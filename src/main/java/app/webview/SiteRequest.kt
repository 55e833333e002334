package app.webview

/** A sites list to fetch from [url]. */
data class SiteRequest(val url: String)
