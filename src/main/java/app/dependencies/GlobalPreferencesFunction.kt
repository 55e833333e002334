/*
 * A singleton function that returns PreferenceStore's global preferences, typed as Any?.
 */
package app.dependencies

import app.prefs.PreferenceStore

private object GlobalPreferencesFunction : () -> Any? {
    override fun invoke(): Any? = PreferenceStore.getGlobalPreferences()
}
