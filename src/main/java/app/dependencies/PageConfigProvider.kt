/*
 * Hands out the owner's sessionClient as the current page configuration.
 */
package app.dependencies

import app.api.sequencer.PageConfig

class PageConfigProvider(val owner: EntryPointDependenciesImpl): () -> PageConfig {
    override fun invoke(): PageConfig {
        return owner.sessionClient
    }
}
