/*
 * Merges the tracked page hashes and the unread count from HTTP response headers into the site
 * repository's loaded page-headers state. Headers match case-insensitively, only the first value
 * of each is used, and any field without a header keeps its previous value;
 * GeneralApiResponseLambda publishes the result.
 */
package app.dependencies

import app.api.sequencer.PageHeadersState
import java.util.Locale

class PageHeadersUpdater(private val owner: EntryPointDependenciesImpl) : (Map<String, List<String>>?) -> Unit {
    override fun invoke(responseHeaders: Map<String, List<String>>?) {
        // Get the previous page headers state for reference
        val previousPageHeadersState = owner.siteRepository.generalApiResponseState.value;
        val notifyGeneralApiResponse = GeneralApiResponseLambda(owner);
        responseHeaders?.let { headers ->
            val keys = setOf("x-tordelor-page-statehash", "x-tordelor-page-navigationmenuapihash", "x-tordelor-page-usermenuapihash", "x-tordelor-page-siteconfigapihash", "x-tordelor-page-unreadmessagecount")
            // Apply the lowercasing transformation
            val lowercaseHeaders = headers.mapKeys { (key, _) ->
                key.lowercase(Locale.ENGLISH)
            }
            // Keys are lowercased with a fixed English locale first, so a mixed-case header name
            // still matches the lowercase set.
            val matchedHeaders = lowercaseHeaders.filterKeys { key ->
                key in keys
            }
            // An empty value list maps to null and so falls back just like an absent header.
            val latestHeaderFlat =  matchedHeaders.mapValues { (_, valueList) ->
                valueList.firstOrNull()
            }
            // When none of the five headers is present, the stored state is left untouched.
            if(latestHeaderFlat.isNotEmpty()) {

                // Merging needs a Loaded previous state; any other previous state yields null and
                // nothing is published.
                val currentPageHeadersState = when (previousPageHeadersState) {
                    is PageHeadersState.Loaded -> {
                        // Example: previous stateHash "a" with header values ["b", "c"] gives "b";
                        // without the header "a" is kept.
                        val newStateHash = latestHeaderFlat["x-tordelor-page-statehash"] ?: previousPageHeadersState.stateHash
                        val newNavigationMenuApiHash = latestHeaderFlat["x-tordelor-page-navigationmenuapihash"] ?: previousPageHeadersState.navigationMenuApiHash
                        val newUserMenuApiHash = latestHeaderFlat["x-tordelor-page-usermenuapihash"] ?: previousPageHeadersState.userMenuApiHash
                        val newSiteConfigApiHash = latestHeaderFlat["x-tordelor-page-siteconfigapihash"] ?: previousPageHeadersState.siteConfigApiHash
                        // An absent unread count carries over from the previous state.
                        PageHeadersState.Loaded(
                            stateHash = newStateHash,
                            navigationMenuApiHash = newNavigationMenuApiHash,
                            userMenuApiHash = newUserMenuApiHash,
                            siteConfigApiHash = newSiteConfigApiHash,
                            unreadMessageCount = latestHeaderFlat["x-tordelor-page-unreadmessagecount"] ?: previousPageHeadersState.unreadMessageCount
                        )
                    }
                    else -> null
                }
                currentPageHeadersState?.let { notifyGeneralApiResponse.invoke(it) }
            }
        }
    }
}
