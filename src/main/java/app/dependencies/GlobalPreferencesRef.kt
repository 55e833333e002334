/*
 * Supplies the global preferences held by PreferenceStore, fetched again on every call.
 */
package app.dependencies

import android.content.SharedPreferences
import app.prefs.PreferenceStore

object GlobalPreferencesRef : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return PreferenceStore.getGlobalPreferences()
    }
}
