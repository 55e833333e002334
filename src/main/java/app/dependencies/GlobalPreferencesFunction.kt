package app.dependencies

import app.prefs.PreferenceStore as AppConfig

private object GlobalPreferencesFunction : () -> Any? {
    /**
     * Same lookup as GlobalPreferencesProvider but typed Any?, so callers cast.
     */
    override fun invoke(): Any? = AppConfig.getGlobalPreferences()
}
