/*
 * Sends every message to the platform log under one shared tag, at info, debug, warning or error
 * level. log and info both write at info level, and warn and logWarning both write at warning
 * level, so either name of a pair gives the same output.
 */
package logging

import android.util.Log

/** The app's log, on the platform log under one tag. */
object Logger {
    private const val TAG = "livingapp"

    @JvmStatic
    fun log(message: String) = Log.i(TAG, message)

    @JvmStatic
    fun info(message: String) = Log.i(TAG, message)

    @JvmStatic
    fun debug(message: String) = Log.d(TAG, message)

    @JvmStatic
    fun warn(message: String) = Log.w(TAG, message)

    @JvmStatic
    fun logWarning(message: String) = Log.w(TAG, message)

    @JvmStatic
    fun error(message: String) = Log.e(TAG, message)

    @JvmStatic
    fun error(e: Throwable?, s: String) = Log.e(TAG, s, e)

    @JvmStatic
    fun debug(e: Throwable?, message: String) = Log.d(TAG, message, e)
}

/** Logs a debug line, as the request handlers name it. */
fun logd(message: String) = Logger.debug(message)
