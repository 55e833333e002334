/*
 * Builds a content navigator for a given content stack through the owner's shared
 * buildContentNavigator factory.
 */
package app.dependencies

import app.content.ContentRequestHandlerAndJavaScriptPostInterceptHelper
import app.content.stack.ContentStack
import kotlin.jvm.internal.Lambda

/**
 * Holds its owner so that every stack passed in is built against the same dependencies.
 */
internal class NullContentRequestLambda(val owner: EntryPointDependenciesImpl) : Function1<ContentStack, ContentRequestHandlerAndJavaScriptPostInterceptHelper>,
    Lambda<ContentRequestHandlerAndJavaScriptPostInterceptHelper>(1) {
    override fun invoke(it: ContentStack): ContentRequestHandlerAndJavaScriptPostInterceptHelper {
        // Passes null instead of a show callback, unlike TabContentRequestLambda.
        return EntryPointDependenciesImpl.buildContentNavigator(owner, it, null)
    }
}
