package app.dependencies

import app.content.stack.ContentStack
import kotlin.jvm.internal.Lambda

internal class NullContentRequestLambda(val owner: EntryPointDependenciesImpl) : Function1<ContentStack, Any?>,
    Lambda<Any?>(1) {
    override fun invoke(it: ContentStack): Any? {
        // Passes null instead of a show callback, unlike ContentRequestLambda2.
        return EntryPointDependenciesImpl.buildContentNavigator(owner, it, null)
    }
}
