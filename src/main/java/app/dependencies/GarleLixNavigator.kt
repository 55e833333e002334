package app.dependencies

/** A page's "back" through the JavaScript bridge: the content goes back a step. */
class GarleLixNavigator(private val owner: EntryPointDependenciesImpl) : () -> Unit {
    override fun invoke() = SessionClearLambda(owner)()
}
