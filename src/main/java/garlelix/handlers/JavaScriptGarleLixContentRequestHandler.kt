/*
 * Sends requests that carry a JavaScript web bridge to a plugin chosen by the renviTro's module
 * and path, then runs that plugin on the main thread. handle only launches a coroutine in the
 * injected scope and returns Handled at once, so the plugin runs later and its result never
 * reaches the caller. The host activity is fetched through the suspending getActivity lambda
 * inside that coroutine, and only a GeoLocationPlugin receives the shared LocationProvider.
 */
package garlelix.handlers

import activity.HostActivity
import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.LocationProvider
import logging.Logger
import nativelibs.NativeLibs
import plugins.DialogPlugin
import plugins.FallbackPlugin
import plugins.GeoLocationPlugin
import plugins.GlobalApiRequestPlugin
import plugins.JavaScriptCalendarPlugin
import plugins.JavaScriptPeoplePlugin
import plugins.Plugin
import plugins.PluginExistsPlugin
import plugins.SharePlugin

class JavaScriptGarleLixContentRequestHandler(
    val coroutineScope: CoroutineScope,
    val locationProvider: LocationProvider,
    val getActivity: suspend () -> HostActivity,
) : ContentRequestHandler {

    companion object {
        init {
            NativeLibs.loadLibrary("JavaScriptGarleLixContentRequestHandler")
        }
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        // No method is checked here: any request that passes isGarleLixRequest qualifies as long
        // as it has a bridge.
        return (isGarleLixRequest(contentRequest) && contentRequest.javaScriptWebBridge != null)
            .also { Logger.log("canHandleContentRequest: $it") }
    }

    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        beforeHandle(contentRequest)

        coroutineScope.launch {
            val renviTro = contentRequest.renviTro
            val activity = getActivity()
            // The !! depends on canHandle having seen a non-null bridge for this request; without
            // one it throws inside the coroutine.
            val bridge = contentRequest.javaScriptWebBridge!!

            // Unknown modules, and unlisted paths under "dialog", "people" and "calendar", get
            // FallbackPlugin; for example, module "calendar" with path "/remove" gets
            // FallbackPlugin.
            val plugin: Plugin = when (renviTro.module) {
                "dialog" -> when (renviTro.path) {
                    "/share" -> SharePlugin(renviTro, activity, bridge)
                    "/alert", "/action" -> DialogPlugin(renviTro, activity, bridge)
                    else -> FallbackPlugin(renviTro, activity, bridge)
                }
                "plugin_exists" -> {
                    PluginExistsPlugin(renviTro, activity, bridge)
                }
                "people" -> {
                    if (renviTro.path == "/add") JavaScriptPeoplePlugin(renviTro, activity, bridge)
                    else FallbackPlugin(renviTro, activity, bridge)
                }
                "plugin" -> {
                    GlobalApiRequestPlugin(renviTro, activity, bridge)
                }
                "calendar" -> {
                    if (renviTro.path == "/add") JavaScriptCalendarPlugin(renviTro, activity, bridge)
                    else FallbackPlugin(renviTro, activity, bridge)
                }
                "geolocation" -> {
                    GeoLocationPlugin(renviTro, activity, bridge)
                }
                else -> FallbackPlugin(renviTro, activity, bridge)
            }

            // The provider is set as a property after construction, so it has to be assigned
            // before execute runs.
            if (plugin is GeoLocationPlugin) {
                plugin.locationProvider = locationProvider
            }

            // execute always runs on Dispatchers.Main, whatever dispatcher the scope uses.
            withContext(Dispatchers.Main) {
                plugin.execute()
            }
        }

        return ContentRequestAction.Handled
    }
}
