/*
 * Returns the theme hash from the site config in the owner's app state, or null when the config or
 * theme is absent.
 */
package app.dependencies

import app.api.sequencer.SiteConfigState

class ActivePageHashProvider(private val owner: EntryPointDependenciesImpl) : () -> Any? {
    override fun invoke(): Any? {
        val siteAppState = owner.getAppState().siteConfigState.value as SiteConfigState?
        val currentThemeState = siteAppState?.theme
        val pageConfigHash = currentThemeState?.hash
        return pageConfigHash
    }
}
