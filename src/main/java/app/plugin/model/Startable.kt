/*
 * Declares one start() operation for types that can be started.
 */
package app.plugin.model

interface Startable {
    fun start()
}
