package app.dependencies

/**
 * Calls contentSources.matches() and discards whatever that call returns.
 */
class SessionClearLambda(private val owner: EntryPointDependenciesImpl) : () -> Unit {
    override fun invoke() {
        val host = owner.contentSources;
        host.matches
    }
}
