/*
 * Returns the graph that the application already holds; nothing is created or cached here.
 */
package di

import app.dependencies.EntryPointDependencies
import welbemex.tordelor.application.TordelorApplication

/** The graph that the application holds. */
object DependencyProvider {
    fun from(application: TordelorApplication): EntryPointDependencies = application.dependencies
}
