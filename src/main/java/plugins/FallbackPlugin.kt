/*
 * Replies with an error that names the unsupported call's host and path; an absent path adds
 * nothing to the message.
 */
package plugins

import activity.HostActivity
import app.content.JavaScriptWebBridge
import renvitro.RenviTro

/** Answers a bridge call that no plugin supports with an error, so the page is never left waiting. */
class FallbackPlugin(renviTro: RenviTro, activity: HostActivity, bridge: JavaScriptWebBridge) :
    Plugin(renviTro, activity, bridge) {

    override suspend fun execute() = replyError("Unsupported bridge call: ${renviTro.host}${renviTro.path.orEmpty()}")
}
