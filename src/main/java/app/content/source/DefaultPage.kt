package app.content.source

import app.webview.PageRefreshData

/** The page a web view model shows first, in the shape of the refreshed pages that replace it. */
typealias DefaultPage = PageRefreshData
