package logging

import android.util.Log

/** The app's log, on the platform log under one tag. */
object Logger {
    private const val TAG = "livingapp"

    fun log(message: String) = Log.i(TAG, message)

    fun info(message: String) = Log.i(TAG, message)

    fun debug(message: String) = Log.d(TAG, message)

    fun warn(message: String) = Log.w(TAG, message)

    fun logWarning(message: String) = Log.w(TAG, message)

    fun error(message: String) = Log.e(TAG, message)

    fun error(e: Throwable?, s: String) = Log.e(TAG, s, e)

    fun d(e: Throwable?, message: String) = Log.d(TAG, message, e)
}

/** Logs a debug line. */
fun d(message: String) = Logger.debug(message)

/** Logs a debug line, as the request handlers name it. */
fun logd(message: String) = Logger.debug(message)
