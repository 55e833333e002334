/*
 * A zero-argument function that reads the application's handle property on each call and returns
 * it as Any?.
 */
package app.dependencies

import welbemex.tordelor.application.TordelorApplication

private class ApplicationHandleProvider(private val application: TordelorApplication) :
    () -> Any? {
    override fun invoke(): Any? {
        return application.handle
    }
}
