/*
 * Bundles a coroutine scope with success and failure callbacks that each take a ContentRequest.
 */
package app.plugin.model

import app.content.ContentRequest
import kotlinx.coroutines.CoroutineScope

class ResultCallbacks(
    private val coroutineScope: CoroutineScope,
    private val onSuccess: (contentRequest: ContentRequest) -> Unit,
    private val onFailure: (contentRequest: ContentRequest) -> Unit,
) {
}
