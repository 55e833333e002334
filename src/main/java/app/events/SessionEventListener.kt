package app.events

/** Something that follows the login session. */
interface SessionEventListener
