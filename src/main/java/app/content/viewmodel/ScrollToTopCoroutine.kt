/*
 * Holds one web view model and forwards run to its scrollToTop.
 */
package app.content.viewmodel

/** Sends the web view model a scroll-to-top event. */
class ScrollToTopCoroutine(private val viewModel: WebViewViewModel) {
    fun run() = viewModel.scrollToTop()
}
