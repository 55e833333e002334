/*
 * Shows snackbar messages on whichever activity is current. show first gets the activity from the
 * lifecycle monitor. It then builds, configures and shows the snackbar on the main thread, and
 * returns a TransientMessage handle for dismissing it.
 */
package app.message

import android.view.View
import app.activity.ActivityLifecycleMonitor
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows short messages at the foot of the current activity, each with an optional action, until
 * they time out, or until dismissed when indefinite.
 */
class TransientMessageHelper(private val activityLifecycleMonitor: ActivityLifecycleMonitor) {

    /** How a message looks. */
    interface MessageStyle

    /** The snackbar's own look. */
    object DefaultMessageStyle : MessageStyle

    /** A button on the message; choosing it calls onClick. */
    class TransientMessageAction(val label: String, val onClick: () -> Unit)

    /** An indefinite message stays until dismissed. */
    data class Message(
        val text: String,
        val indefinite: Boolean,
        val style: MessageStyle = DefaultMessageStyle,
        val action: TransientMessageAction? = null,
    )

    /** Waits for a live activity, then shows the message on the main thread. */
    suspend fun show(message: Message): TransientMessage {
        /**
         * Called before withContext, so it runs on the caller's dispatcher, and only the view work
         * moves to Main.
         */
        val activity = activityLifecycleMonitor.getActivity()
        return withContext(Dispatchers.Main) {
            // A message that is not indefinite uses LENGTH_LONG.
            val duration = if (message.indefinite) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG
            // The snackbar is anchored on the activity's content view. requireViewById throws if
            // that view is missing.
            val snackbar = Snackbar.make(activity.requireViewById<View>(android.R.id.content), message.text, duration)
            // Without an action, the snackbar shows text only. With one, the click runs onClick,
            // after which the snackbar itself dismisses.
            message.action?.let { action -> snackbar.setAction(action.label) { action.onClick() } }
            snackbar.show()
            TransientMessage(snackbar)
        }
    }
}
