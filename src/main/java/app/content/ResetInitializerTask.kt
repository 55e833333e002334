/*
 * Resets the initializer by setting its pending root URL to null.
 */
package app.content

import kotlinx.coroutines.CoroutineScope

class ResetInitializerTask(
    private val initializer: ContentInitializer
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        initializer.pendingRootUrl = null
    }
}
