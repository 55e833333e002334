/*
 * Replies true or false for whether the requested name is one of a fixed set of module names.
 */
package plugins

import activity.HostActivity
import app.content.JavaScriptWebBridge
import renvitro.RenviTro

/** Answers whether the app has the plugin named by the call's "name" parameter. */
class PluginExistsPlugin(renviTro: RenviTro, activity: HostActivity, bridge: JavaScriptWebBridge) :
    Plugin(renviTro, activity, bridge) {

    /**
     * A missing name is null, which is never in the set, so the page gets false.
     */
    override suspend fun execute() = reply(parameter("name") in NAMES)

    /**
     * Names are matched exactly and case-sensitively.
     */
    private companion object {
        /** The modules JavaScriptGarleLixContentRequestHandler gives a plugin of their own. */
        val NAMES = setOf("dialog", "plugin_exists", "people", "plugin", "calendar", "geolocation")
    }
}
