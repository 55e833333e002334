/*
 * Builds the content navigator for one tab. Given that tab's content stack, each call asks
 * EntryPointDependenciesImpl.buildContentNavigator for a new navigator, which shows requests
 * through the owner's primary content handler.
 */
package app.dependencies

import app.content.ContentRequestHandlerAndJavaScriptPostInterceptHelper
import app.content.stack.ContentStack
import kotlin.jvm.internal.Lambda

internal class TabContentRequestLambda(val owner: EntryPointDependenciesImpl): Function1<ContentStack, ContentRequestHandlerAndJavaScriptPostInterceptHelper>, Lambda<ContentRequestHandlerAndJavaScriptPostInterceptHelper>(1) {
    override fun invoke(it: ContentStack): ContentRequestHandlerAndJavaScriptPostInterceptHelper {
        // The navigator shows requests through primaryContentHandler, which must be a
        // ContentPresenter.
        return EntryPointDependenciesImpl.buildContentNavigator(owner, it, ShowRequestFunction(owner.primaryContentHandler))
    }
}
