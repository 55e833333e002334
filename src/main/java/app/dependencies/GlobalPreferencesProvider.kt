/*
 * A singleton function that returns PreferenceStore's global preferences and keeps their
 * SharedPreferences type.
 */
package app.dependencies

import android.content.SharedPreferences
import app.prefs.PreferenceStore

private object GlobalPreferencesProvider : () -> SharedPreferences {
    override fun invoke(): SharedPreferences = PreferenceStore.getGlobalPreferences()
}
