/*
 * handle never runs the handler inline. Each message launches its own coroutine on
 * Dispatchers.Main, so messages sent from any thread reach the handler on the main thread, in the
 * scope's lifetime.
 */
package app.message

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A page's JavaScript bridge, bound to a scope: each message it receives goes to the handler on the
 * main thread, and it stops when the scope is cancelled.
 */
class MessageHandler(
    private val coroutineScope: CoroutineScope,
    private val handler: (Message) -> Unit
) {
    fun handle(message: Message) {
        coroutineScope.launch(Dispatchers.Main) { handler(message) }
    }
}
