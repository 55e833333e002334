/*
 * Resets app-wide state by clearing the response cache, stored app data and device id, blanking
 * two saved URLs, announcing a switch, and resetting repository state; the clear-data event is
 * then emitted asynchronously.
 */
package app.dependencies

import androidx.core.content.edit
import welbemex.tordelor.application.TordelorApplication
import device.DeviceIdHolder
import logging.Logger
import app.webview.AppSwitch
import app.storage.AppStorage
import kotlinx.coroutines.launch

internal class ClearConfigAction(private val owner: EntryPointDependenciesImpl) :
    () -> Unit {
    override fun invoke() {
        Logger.log("Clearing app-wide config due to app switch")
        owner.responseCache.clear()
        AppStorage.clear(TordelorApplication.instance)
        DeviceIdHolder.value = null
        val prefs = owner.config
        prefs.preferences.edit { putString("TordelorURL", null) }
        prefs.preferences.edit { putString("launch_url", null) }
        // tryEmit is used because invoke does not suspend, and its Boolean result is not checked.
        prefs.switchChannel.tryEmit(AppSwitch(prefs.resolveLaunchUrl(), prefs.resolveLaunchUrl()))
        val repository = owner.siteRepository
        repository.generalApiResponseState.value = null
        repository.helloInProgress.value = true
        // The emit suspends, so it runs on the owner's scope and may finish after invoke has
        // returned.
        owner.coroutineScope.launch { ClearDataCoroutine(owner).invoke() }
    }
}
