/*
 * Only sets the repository's reloadRequested flag to true. It does not wait for anything.
 */
package app.dependencies

/** Asks the site repository for its content again. */
class SiteContentReloader(private val owner: EntryPointDependenciesImpl) : () -> Unit {
    override fun invoke() {
        owner.siteRepository.reloadRequested.value = true
    }
}
