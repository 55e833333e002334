/*
 * Runs an InternetConnectionCoroutine on the main dispatcher and suspends the caller until it has
 * finished.
 */
package app.dependencies

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InternetRequirementRef(private val owner: EntryPointDependenciesImpl) : suspend () -> Unit {
    override suspend operator fun invoke() {
        return withContext(Dispatchers.Main) {
            InternetConnectionCoroutine(owner).run();
        }
    }
}
