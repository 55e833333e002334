package app.content

import app.content.source.DefaultPage
import app.webview.PageRefreshData

/** The page that a fetched response gives the web view: its URL, text, content type and encoding. */
internal fun webContentData(response: Response): DefaultPage = PageRefreshData(
    response.request.params.requestUrl,
    response.body.orEmpty(),
    response.contentType ?: "text/html",
    response.encoding,
)
