/*
 * Sends updated-content message requests to tabReselections: each call launches a
 * ProviderUpdateCoroutine in the owner's scope and returns before the emission completes.
 */
package app.dependencies

import app.webview.UpdatedContentMessageRequest
import kotlinx.coroutines.launch

class ViewStateUpdateLambda(private val owner: EntryPointDependenciesImpl) : (UpdatedContentMessageRequest) -> Unit {
    override fun invoke(messageRequest: UpdatedContentMessageRequest) {
        owner.coroutineScope.launch {
            ProviderUpdateCoroutine(owner, messageRequest).run()
        }
    }
}
