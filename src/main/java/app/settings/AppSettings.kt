/*
 * putString applies one value to the app preferences asynchronously, and a null value removes the
 * key. lastAppUrl lives only in memory.
 */
package app.settings

import androidx.core.content.edit
import app.prefs.PreferenceStore

/** Settings that the app keeps between runs, in its preferences. */
object AppSettings {
    var lastAppUrl: String? = null

    fun putString(key: String, value: String?) = PreferenceStore.getAppPreferences().edit { putString(key, value) }
}
