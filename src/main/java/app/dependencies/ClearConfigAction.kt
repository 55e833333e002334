package app.dependencies

import androidx.core.content.edit
import app.application.TordelorApplication
import app.config.AppConfig
import app.logging.Logger
import app.webview.AppSwitch
import app.storage.AppStorage
import kotlinx.coroutines.launch

private class ClearConfigAction(private val owner: EntryPointDependenciesImpl) :
    () -> Unit {
    override fun invoke() {
        Logger.log("Clearing app-wide config due to app switch")
        // Cached config is dropped before storage is cleared, so later reads miss the cache.
        AppConfig.cachedConfig = null
        AppConfig.cachedSite = null
        AppConfig.cachedModules = null
        AppConfig.cachedTheme = null
        AppStorage.clear(TordelorApplication.instance)
        owner.sessionClient.value.reset()
        val prefs = owner.appPreferences
        // A null value removes the key.
        prefs.preferences.edit { putString("TordelorURL", null) }
        prefs.preferences.edit { putString("launch_url", null) }
        // Placed after both URL keys are removed.
        prefs.switchChannel.value = AppSwitch(prefs.resolveLaunchUrl(), prefs.resolveLaunchUrl())
        val s = owner.appState
        s.generalApiResponseState.value = null
        s.helloInProgress.value = true
        // Runs asynchronously: the event may arrive after invoke returns.
        owner.coroutineScope.launch { ClearDataCoroutine(owner).invoke() }
    }
}
