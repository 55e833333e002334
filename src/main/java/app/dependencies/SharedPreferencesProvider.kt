/*
 * Supplies the app preferences held by PreferenceStore, fetched again on every call.
 */
package app.dependencies

import android.content.SharedPreferences
import app.prefs.PreferenceStore

object SharedPreferencesProvider : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return PreferenceStore.getAppPreferences();
    }
}
