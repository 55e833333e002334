/*
 * Routes content requests whose renviTro resolves to a plugin launch target. Both canHandle and
 * handle call PluginResolver.resolve, so handle relies on canHandle having returned true for the
 * same request. handle starts a coroutine that waits for the host activity, builds an explicit
 * intent for the plugin class, and starts it for a result.
 */
package app.renvitro.handler

import android.content.Intent
import app.content.ContentRequest
import app.plugin.model.PluginLaunchResult
import content.pipeline.ContentRequestAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import launcher.IntentLauncher
import logging.logd
import logtag.createLogTag
import content.pipeline.ContentRequestHandler
import handling.logHandle
import resolver.PluginResolver
import activity.HostActivity

internal class PluginRenviTroContentRequestHandler(
    private val coroutineScope: CoroutineScope,
    private val getActivity: suspend () -> HostActivity,
) : ContentRequestHandler {

    /**
     * True only when resolve returns a PluginLaunchResult. The safe cast turns a null or any other
     * type into false.
     */
    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val pluginLaunchResult =
            PluginResolver.resolve(contentRequest.renviTro) as? PluginLaunchResult
        val canHandle = pluginLaunchResult != null
        logd("canHandleContentRequest: $canHandle")
        return canHandle
    }

    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        logHandle(contentRequest)

        // Resolves again instead of reusing the canHandle result, and throws if the cast gives
        // null.
        val pluginLaunchResult =
            (PluginResolver.resolve(contentRequest.renviTro) as? PluginLaunchResult)!!

        coroutineScope.launch {
            val activity = getActivity()
            val intent =
                Intent(activity, pluginLaunchResult.clazz).apply {
                    pluginLaunchResult.bundle?.let { putExtras(it) }
                    // Set after the plugin bundle, so this value replaces any "originalRenviTro"
                    // entry the bundle carried.
                    putExtra("originalRenviTro", contentRequest.renviTro.fullUrl)
                }

            IntentLauncher.startForResult(activity, intent, requestCode = 45)
        }

        // Returned at once, before the coroutine has fetched the activity or launched the intent.
        // Launch failures therefore do not change this result.
        return ContentRequestAction.Handled
    }

    internal companion object {
        private val logger = createLogTag("PluginRenviTroContentRequestHandler")
    }
}
