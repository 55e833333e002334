/*
 * Returns the site repository's current site configuration, or null when none is held.
 */
package app.dependencies

import app.api.sequencer.KgoConfig

class PageStateProvider(val owner: EntryPointDependenciesImpl): () -> KgoConfig? {
    override fun invoke(): KgoConfig? {
        return owner.siteRepository.siteConfigState.value
    }
}
