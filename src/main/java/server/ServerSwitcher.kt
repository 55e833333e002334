/*
 * Stores the given URL under "TordelorURL" in the config's preferences, then emits an AppSwitch
 * for it on the switch channel.
 */
package server

import androidx.core.content.edit
import app.webview.AppSwitch
import welbemex.tordelor.application.TordelorApplication

/** Switches the app to the server at [url]: it becomes the app URL, and the graph says hello there. */
class ServerSwitcher(private val url: String) {
    fun start() {
        val config = TordelorApplication.instance.dependencies.config
        // edit {} applies the change without waiting for it to reach disk.
        config.prefs.edit { putString("TordelorURL", url) }
        // tryEmit does not suspend; the same URL fills both fields of AppSwitch.
        config.switchChannel.tryEmit(AppSwitch(url, url))
    }
}
