/*
 * Wipes stored app data: global, app and per-site preferences are cleared, then cookies are
 * cleared along two paths that share one completion counter, and the primary content handler is
 * cleared last. ClearConfigAction is handed to that counter as its completion action.
 */
package app.dependencies

import app.cookies.CookieClearTask
import logging.Logger
import app.prefs.ClearCompletionCounter
import app.prefs.PreferenceStore
import app.cookies.AppCookies
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class AllDataClearLambda(private val owner: EntryPointDependenciesImpl) : () -> Unit {
    override fun invoke() {
        val onCleared = ClearConfigAction(owner);
        PreferenceStore.getGlobalPreferences().edit().clear().apply()
        // App preferences may be absent, so they are cleared only when present.
        if (PreferenceStore.getAppPreferences() != null) {
            PreferenceStore.getAppPreferences().edit().clear().apply()
        }
        val siteListItemIds: MutableSet<String> = HashSet()
        var jo: JSONObject? = null
        // The stored site id list is read once and then kept in memory
        if (PreferenceStore.siteIdsJson == null) {
            PreferenceStore.siteIdsJson = PreferenceStore.getString("SiteIdsList", null)
        }
        // Malformed JSON falls back to an empty object, and absent JSON leaves jo null; either way
        // no site preferences are cleared.
        try {
            jo = if (PreferenceStore.siteIdsJson != null) JSONObject(PreferenceStore.siteIdsJson) else null
        } catch (e: Exception) {
            jo = JSONObject()
            Logger.error("getSiteListAsJSON Exception: $e")
        }
        if (jo != null) {
            // Each top-level key of the stored JSON is taken as a site id.
            val siteIds = jo.keys()
            while (siteIds.hasNext()) {
                siteListItemIds.add(siteIds.next())
            }
        }
        for (id in siteListItemIds) {
            val sprefs = PreferenceStore.getSitePreferences(id)
            sprefs?.edit()
                ?.clear()
                ?.apply()
        }
        // The count starts at 2, one for each of the two cookie-clearing calls below that share
        // this callback.
        val clearCount = AtomicInteger(2)
        val callback = ClearCompletionCounter(clearCount, onCleared)
        Logger.info("clearing all cookies - RESET")
        val lock = AppCookies.cookieLock
        if (lock != null) {
            synchronized(lock) {
                GlobalScope.launch {
                    CookieClearTask(callback).run()
                }
            }
        }
        AppCookies.clearCookies(owner.applicationContext, callback)
        owner.primaryContentHandler.clear()
    }
}
