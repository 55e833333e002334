package app.api.sequencer

/** The login answer, as ApiSequencer names it. */
typealias LoginState = LoginApiResponse
