package app.plugin.model

import android.os.Bundle

/** The plugin activity a link opens, and the extras it is started with. */
data class PluginLaunchResult(val clazz: Class<*>, val bundle: Bundle?)
