package logging

/** A line of the app's log, with the login state it was written in. */
data class LogEntry(val text: String, val loginState: Boolean? = null)
