/*
 * Lets callers drive a page's navigation and query its history and loading state.
 */
package app.content.model

/** The browser commands and state of the page a web view shows. */
interface BrowserController {
    fun goBack()
    fun goForward()
    fun refresh()
    fun canGoBack(): Boolean
    fun canGoForward(): Boolean
    fun isLoading(): Boolean
}
