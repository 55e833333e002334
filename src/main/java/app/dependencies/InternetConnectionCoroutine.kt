/*
 * run suspends for as long as the dialog's show does.
 */
package app.dependencies

/** Shows the "not connected" dialog until the device is online. */
class InternetConnectionCoroutine(private val owner: EntryPointDependenciesImpl) {
    suspend fun run() = InternetConnectionDialog(owner).show()
}
