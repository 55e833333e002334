package app.preferences

/* The names under which the app's object graph knows these classes. */
typealias TordelorPreferences = app.prefs.PreferenceStore
