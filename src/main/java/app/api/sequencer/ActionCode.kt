package app.api.sequencer

/**
 * What a login answer does to the session.
 */
enum class ActionCode { Initialize, Refresh, Logout }
