package app.dependencies

import app.content.stack.ContentStack
import navigation.NavigationGroupResolver

class ContentStackFactory(private val owner: EntryPointDependenciesImpl) : (Boolean) -> ContentStack {
    /**
     * Builds a new stack per call; withinSameParentOnly is passed straight to the resolver.
     */
    override fun invoke(withinSameParentOnly: Boolean): ContentStack {
        return ContentStack(
            owner.coroutineScope,
            NavigationGroupResolver(withinSameParentOnly, { null }, PageStateProvider(owner))
        )
    }
}
