/*
 * Builds a plain-text ACTION_SEND intent, wraps it in a chooser and replies true after starting
 * it.
 */
package plugins

import activity.HostActivity
import android.content.Intent
import app.content.JavaScriptWebBridge
import renvitro.RenviTro

/**
 * Shares the call's "text" and "url" through the system's share chooser, with "title" as its title
 * and subject; answers true once the chooser is started.
 */
class SharePlugin(renviTro: RenviTro, activity: HostActivity, bridge: JavaScriptWebBridge) :
    Plugin(renviTro, activity, bridge) {

    override suspend fun execute() {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, listOfNotNull(parameter("text"), parameter("url")).joinToString(" "))
            .putExtra(Intent.EXTRA_SUBJECT, parameter("title"))
        activity.startActivity(Intent.createChooser(send, parameter("title")))
        // This reply is only reached when startActivity returned normally.
        reply(true)
    }
}
