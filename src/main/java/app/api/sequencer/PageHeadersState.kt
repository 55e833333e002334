/*
 * Holds the last page-header values as one immutable snapshot, and every field defaults to null
 * for a header that was not sent.
 */
package app.api.sequencer

/** What the x-tordelor-page-* headers of the page answers said last. */
sealed class PageHeadersState {
    data class Loaded(
        val stateHash: String? = null,
        val navigationMenuApiHash: String? = null,
        val userMenuApiHash: String? = null,
        val siteConfigApiHash: String? = null,
        val unreadMessageCount: String? = null,
    ) : PageHeadersState()
}
