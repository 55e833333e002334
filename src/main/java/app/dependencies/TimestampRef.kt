/*
 * Supplies the current wall-clock time in milliseconds from System.currentTimeMillis.
 */
package app.dependencies

class TimestampRef(private val owner: EntryPointDependenciesImpl) : () -> Long {
    override fun invoke(): Long {
        return System.currentTimeMillis()
    }
}
