/*
 * Gives the sequencer an overridable failure hook whose default only logs a warning, so a failed
 * request is reported without being rethrown.
 */
package app.api.sequencer

import android.util.Log

/** Reports an API request that failed. */
open class ApiRequestErrorHandler {
    open suspend fun handle(cause: Throwable) {
        Log.w("ApiSequencer", "API request failed", cause)
    }
}

// Hands a failed hello request over to the sequencer's error handler
internal suspend fun ApiSequencer.handleHelloRequestError(cause: Throwable){
    apiRequestErrorHandler.handle(cause)
}
