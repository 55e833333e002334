/*
 * Suspends until the owner's clearApplicationDataEvents flow accepts a single Unit event.
 */
package app.dependencies

internal class ClearDataCoroutine(private val owner: EntryPointDependenciesImpl) {
    suspend operator fun invoke() {
        owner.clearApplicationDataEvents.emit(Unit)
    }
}
