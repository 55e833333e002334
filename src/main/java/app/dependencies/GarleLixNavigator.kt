/*
 * The bridge holds this back action as a plain function value, without needing to know the
 * presenter's type.
 */
package app.dependencies

/**
 * A page's "back" through the JavaScript bridge: reads contentPresenter.matches, the content's
 * back step, and discards what it returns.
 */
class GarleLixNavigator(private val owner: EntryPointDependenciesImpl) : () -> Unit {
    override fun invoke() {
        owner.contentPresenter.matches
    }
}
