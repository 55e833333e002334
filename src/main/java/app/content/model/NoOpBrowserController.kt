/*
 * A stateless singleton used in place of a missing page, so callers need no null checks.
 */
package app.content.model

/** The controller while no page is attached: commands do nothing, and it cannot go back or forward, nor is it loading. */
object NoOpBrowserController : BrowserController {
    override fun goBack() = Unit
    override fun goForward() = Unit
    override fun refresh() = Unit
    override fun canGoBack() = false
    override fun canGoForward() = false
    override fun isLoading() = false
}
