/*
 * Adapts the MessageHandler constructor into a function of scope and handler, so callers can build
 * bridges without naming the class.
 */
package app.dependencies

import app.message.Message
import app.message.MessageHandler
import kotlinx.coroutines.CoroutineScope

/** Builds the bridge that a page's JavaScript messages go through. */
class MessageHandlerFactory(private val owner: EntryPointDependenciesImpl) :
    (CoroutineScope, (Message) -> Unit) -> MessageHandler {
    override fun invoke(scope: CoroutineScope, handler: (Message) -> Unit) = MessageHandler(scope, handler)
}
