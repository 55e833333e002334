package app.webview

/** The web views' cookies, as the reset names them. */
typealias WebCookieStore = app.cookies.AppCookies
