package app.dependencies

import app.content.stack.ContentStack
import navigation.NavigationGroupResolver

private class ContentStackFactory(private val owner: EntryPointDependenciesImpl) {
    /**
     * Builds a new stack per call; p1 is passed straight to the resolver.
     */
    operator fun invoke(p1: Boolean): ContentStack {
        return ContentStack(
            owner.coroutineScope,
            NavigationGroupResolver(p1, SiteProfileLookup, PageStateProvider(owner))
        )
    }
}
