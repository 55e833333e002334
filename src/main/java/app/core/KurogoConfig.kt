/*
 * These are aliases only. Both names resolve to the same webview classes.
 */
package app.core

/* The names under which the app's object graph knows these classes. */
typealias KurogoConfig = app.webview.LaunchUrlResolver
typealias RequestParams = app.webview.HttpRequestParams
