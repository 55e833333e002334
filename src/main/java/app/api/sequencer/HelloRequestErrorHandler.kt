package app.api.sequencer

// Hands a failed hello request over to the sequencer's error handler
internal suspend fun ApiSequencer.handleHelloRequestError(cause: Throwable){
    // Null is passed as the second argument; only the cause is given.
    errorHandler.handleError(cause, null)
}
