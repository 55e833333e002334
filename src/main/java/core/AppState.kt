/*
 * isReady reaches through the application singleton on every call, so it caches no answer and
 * needs the application to exist already.
 */
package core

import welbemex.tordelor.application.TordelorApplication

/** Whether the app has started with the server: it is ready once the server has answered its hello. */
object AppState {
    @JvmStatic
    fun isReady(): Boolean = TordelorApplication.instance.dependencies.siteRepository.hello.value != null
}
