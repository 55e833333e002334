/*
 * Clears the web view model's loading flag once a non-null page result arrives, and a null result
 * leaves it unchanged.
 */
package app.content.viewmodel

import app.content.model.PageContent

class LoadingStateResetJob(
    private val result: PageContent?,
    private val viewModel: WebViewViewModel
) {

    operator fun invoke() {

        with(viewModel) {
            if (result != null) {
                loading.value = false
            }
        }
    }

}
