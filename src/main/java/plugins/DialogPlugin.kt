/*
 * Builds an AlertDialog from the bridge call's parameters and replies through the plugin once the
 * user chooses. Any path other than /action gives the message dialog.
 */
package plugins

import activity.HostActivity
import androidx.appcompat.app.AlertDialog
import app.content.JavaScriptWebBridge
import renvitro.RenviTro

/**
 * Shows the page's dialog: "/alert" a message ("title", "message") with an OK button ("ok") and, if
 * "cancel" is given, a cancel button; "/action" a list of choices (each "option" parameter). Answers
 * the chosen button ("ok" or "cancel") or the chosen option's index, -1 when dismissed.
 */
class DialogPlugin(renviTro: RenviTro, activity: HostActivity, bridge: JavaScriptWebBridge) :
    Plugin(renviTro, activity, bridge) {

    override suspend fun execute() {
        val builder = AlertDialog.Builder(activity).setTitle(parameter("title"))
        if (renviTro.path == "/action") {
            // Repeated option parameters become the items in their order, and none at all gives an
            // empty list.
            val options = renviTro.parameters["option"].orEmpty().toTypedArray()
            builder.setItems(options) { _, index -> reply(index) }
                .setOnCancelListener { reply(-1) }
        } else {
            builder.setMessage(parameter("message"))
                .setPositiveButton(parameter("ok") ?: activity.getString(android.R.string.ok)) { _, _ -> reply("ok") }
                .setOnCancelListener { reply("cancel") }
            // Without a cancel parameter there is no negative button, but dismissing the dialog
            // still replies cancel.
            parameter("cancel")?.let { builder.setNegativeButton(it) { _, _ -> reply("cancel") } }
        }
        // execute returns as soon as the dialog is shown, and the reply comes later from a
        // listener.
        builder.show()
    }
}
