package app.dependencies

/** The reset that kgonative://resetserver asks for: all of the app's data is cleared. */
class KgoNativeRequestOpener(private val owner: EntryPointDependenciesImpl) : () -> Unit {
    override fun invoke() = AllDataClearLambda(owner)()
}
