package navigation

import app.api.sequencer.KgoConfig
import app.content.ContentRequest

class NavigationGroupResolver(
        withinSameParentOnly: Boolean,
        getNavigationGroupUrlFromPageOptionsCache: (String) -> String?,
        sequencer: () -> KgoConfig?
) : NavigationResolver {
    private val resolver: ChainedNavigationResolver

    init {
        // One instance serves as the module resolver's fallback and as the last resort
        val renviTroResolver = RenviTroNavigationResolver()
        // Keyword resolvers come first because the RenviTro resolver accepts any parent and would
        // otherwise win every lookup.
        resolver = ChainedNavigationResolver(listOf(
                CurrentNavigationResolver(withinSameParentOnly),
                ModuleNavigationResolver(
                        renviTroResolver,
                        getNavigationGroupUrlFromPageOptionsCache,
                        sequencer
                ),
                SiteNavigationResolver(),
                NoneNavigationResolver(),
                renviTroResolver
        ))
    }

    override fun resolve(contentRequest: ContentRequest, navigationParent: String, siblings: List<ContentRequest>) =
            resolver.resolve(contentRequest, navigationParent, siblings)

    /**
     * Because the RenviTro resolver closes the chain, this is always true.
     */
    override fun canHandle(navigationParent: String) = resolver.findResolver(navigationParent) != null
}
