package app.dependencies

import app.api.sequencer.KgoConfig as SiteConfigState

class PageStateProvider(val owner: EntryPointDependenciesImpl): () -> SiteConfigState? {
    override fun invoke(): SiteConfigState? {
        // The cast throws if the value is neither null nor a SiteConfigState.
        return owner.getAppState().siteConfigState.value as SiteConfigState?;
    }
}
