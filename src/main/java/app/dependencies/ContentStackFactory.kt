package app.dependencies

import app.content.stack.ContentStack
import navigation.NavigationGroupResolver

class ContentStackFactory(private val owner: EntryPointDependenciesImpl) : (Boolean) -> ContentStack {
    /**
     * Builds a new stack per call; p1 is passed straight to the resolver.
     */
    override fun invoke(p1: Boolean): ContentStack {
        return ContentStack(
            owner.coroutineScope,
            NavigationGroupResolver(p1, { null }, PageStateProvider(owner))
        )
    }
}
