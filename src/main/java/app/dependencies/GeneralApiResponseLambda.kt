/*
 * Publishes each loaded page-headers state by replacing the site repository's
 * generalApiResponseState, which PageHeadersUpdater reads as its previous state.
 */
package app.dependencies

import app.api.sequencer.PageHeadersState

class GeneralApiResponseLambda(private val owner: EntryPointDependenciesImpl) : (PageHeadersState.Loaded) -> Unit {
    override fun invoke(newGeneralApiResponse: PageHeadersState.Loaded) {
        owner.siteRepository.generalApiResponseState.value = newGeneralApiResponse
    }
}
