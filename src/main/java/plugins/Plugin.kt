/*
 * Each subclass reads the call through parameter() and finishes with reply() or replyError(). Both
 * go through send(), which stamps the link's host, path and callback onto the payload and hands
 * its text to the bridge as a Message. reply(null) puts JSONObject.NULL, so the "result" key is
 * still sent.
 */
package plugins

import activity.HostActivity
import app.content.JavaScriptWebBridge
import app.message.Message
import org.json.JSONObject
import renvitro.RenviTro

/**
 * One JavaScript bridge call's work, run on the main thread; its answer goes back to the page as a
 * JSON payload on the bridge, with the call's "callback" parameter when it has one.
 */
abstract class Plugin(
    val renviTro: RenviTro,
    val activity: HostActivity,
    val bridge: JavaScriptWebBridge,
) {
    /**
     * Declared suspend so a subclass can switch dispatchers, as the API request plugin does for
     * its network call.
     */
    abstract suspend fun execute()

    /** Answers the page with [result]. */
    protected fun reply(result: Any?) = send(JSONObject().put("result", result ?: JSONObject.NULL))

    /** Answers the page that the call failed, and why. */
    protected fun replyError(error: String) = send(JSONObject().put("error", error))

    private fun send(payload: JSONObject) {
        // org.json drops a key put with null, so a call without a "callback" parameter sends no
        // "callback" key.
        payload.put("module", renviTro.host).put("path", renviTro.path).put("callback", renviTro.getParameter("callback"))
        bridge.handle(Message(payload.toString()))
    }

    /** The call's parameter [key], or null. */
    protected fun parameter(key: String): String? = renviTro.getParameter(key)
}
