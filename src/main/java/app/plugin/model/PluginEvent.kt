package app.plugin.model

/** Something a plugin reports back to the app when it finishes. */
sealed class PluginEvent
