@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.bottomnavigation

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.Registrar
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import edu.umass.livingapp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.UndeliveredElementException

/**
 * Passes the configurations live data through unchanged and creates the Firebase instance id
 * component; also holds shared attribute arrays, the resume token and the log handler.
 */
class AppComponents : Function<LiveData<List<BadgeState>>, LiveData<List<BadgeState>>>, ComponentFactory<Any> {

    /**
     * Returns the same live data, so each posted source is used as is.
     */
    override fun apply(configurations: LiveData<List<BadgeState>>): LiveData<List<BadgeState>> = configurations

    override fun create(container: ComponentContainer): Any {
        container.get(FirebaseInstanceId::class.java) as FirebaseInstanceId
        return Registrar().components.first { FirebaseInstanceIdInternal::class.java in it.providedInterfaces }.factory.create(container)
    }

    companion object {
        @JvmField
        var storedValue: CoroutineScope? = null

        @JvmField
        var logHandler: ((Any, String, Throwable?) -> Unit)? = null

        @JvmField
        val INSTANCE = AppComponents()

        @JvmField
        val styleableAttrs = intArrayOf(android.R.attr.orientation)

        @JvmField
        val DEFAULT = AppComponents()

        @JvmField
        val RESUME_TOKEN = Symbol("RESUME_TOKEN")

        @JvmField
        val coordinatorAttrs = intArrayOf(R.attr.keylines, R.attr.statusBarBackground)

        @JvmField
        val coordinatorChildAttrs = intArrayOf(
            android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior,
            R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline
        )

        /**
         * Runs the handler for an undelivered element; a failure is wrapped in a new exception or
         * added as suppressed to the one passed in.
         */
        @JvmStatic
        fun invokeUndeliveredHandler(handler: (Any?) -> Unit, element: Any?, exception: UndeliveredElementException?): UndeliveredElementException? {
            try {
                handler(element)
            } catch (e: Throwable) {
                // A new exception is built when none was passed in, or when the failure already is
                // its cause. Otherwise the failure is attached to the given one as suppressed.
                if (exception == null || exception.cause === e) {
                    return UndeliveredElementException("Exception in undelivered element handler for $element", e)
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

        /** Hands a message about [target], which carries on in its current state, to the log handler. */
        @JvmStatic
        fun applyLeniently(target: Any, message: String) = target.log(message)
    }
}
