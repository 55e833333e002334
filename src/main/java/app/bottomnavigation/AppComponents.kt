package app.bottomnavigation

import androidx.lifecycle.LiveData
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.Registrar
import edu.umass.livingapp.R
import o6.e0_2
import t6.r_2

/**
 * Passes the configurations live data through unchanged and creates the Firebase instance id
 * component; also holds shared attribute arrays, the resume token and the log handler.
 */
class AppComponents : k.a_2<LiveData<List<BadgeState>>, LiveData<List<BadgeState>>>, i5.d_2 {

    /**
     * Returns the same live data, so each posted source is used as is.
     */
    override fun b(configurations: LiveData<List<BadgeState>>): LiveData<List<BadgeState>> = configurations

    override fun e(container: f1.e_2): Any {
        container.a(FirebaseInstanceId::class.java) as FirebaseInstanceId
        return Registrar.a_2()
    }

    companion object {
        @JvmField
        var storedValue: e0_2? = null

        @JvmField
        var logHandler: ((Any, String, Throwable?) -> Unit)? = null

        @JvmField
        val INSTANCE = AppComponents()

        @JvmField
        val styleableAttrs = intArrayOf(16842948)

        @JvmField
        val DEFAULT = AppComponents()

        @JvmField
        val RESUME_TOKEN = r_2("RESUME_TOKEN")

        @JvmField
        val coordinatorAttrs = intArrayOf(R.attr.keylines, R.attr.statusBarBackground)

        @JvmField
        val coordinatorChildAttrs = intArrayOf(
            16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior,
            R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline
        )

        /**
         * Runs the handler for an undelivered element; a failure is wrapped in a new exception or
         * added as suppressed to the one passed in.
         */
        @JvmStatic
        fun invokeUndeliveredHandler(handler: (Any?) -> Unit, element: Any?, exception: t5.h_2?): t5.h_2? {
            try {
                handler(element)
            } catch (e: Throwable) {
                // A new exception is built when none was passed in, or when the failure already is
                // its cause. Otherwise the failure is attached to the given one as suppressed.
                if (exception == null || exception.cause === e) {
                    return t5.h_2("Exception in undelivered element handler for $element", e)
                }
                exception.addSuppressed(e)
            }
            // When the handler succeeds, the passed-in exception comes back unchanged, which may
            // be null.
            return exception
        }

        /** Hands the message to the log handler, if one is set. */
        @JvmStatic
        fun Any.log(message: String) {
            // Does nothing while no log handler is set. The throwable argument is always null
            // here.
            logHandler?.invoke(this, message, null)
        }
    }
}
