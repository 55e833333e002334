package app.dependencies

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InternetRequirementRef(private val h: EntryPointDependenciesImpl) : suspend () -> Unit {
    override suspend operator fun invoke() {
        val dispatcher1 = Dispatchers.Main;
        // Switches to the main dispatcher, so the connection check runs on the UI thread.
        return withContext(dispatcher1) {
            InternetConnectionCoroutine(h).run();
        }
    }
}
