package app.dependencies

import app.api.sequencer.PageHeadersState

class GeneralApiResponseLambda(private val owner: EntryPointDependenciesImpl) : (PageHeadersState.Loaded) -> Unit {
    override fun invoke(p1: PageHeadersState.Loaded) {
        val newGeneralApiResponse = p1;
        val s = owner.siteRepository
        // Replaces the stored headers state with the merged result from PageHeadersUpdater.
        s.generalApiResponseState.value = newGeneralApiResponse
    }
}
