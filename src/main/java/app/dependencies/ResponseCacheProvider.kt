/*
 * Supplies the owner's response cache on demand, reading it each time the function is called.
 */
package app.dependencies

import app.api.sequencer.ResponseCache

/** Hands the site repository the graph's one response cache. */
class ResponseCacheProvider(private val owner: EntryPointDependenciesImpl) : () -> ResponseCache {
    override fun invoke(): ResponseCache = owner.responseCache
}
