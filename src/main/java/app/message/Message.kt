package app.message

/** A message that a page sends over its JavaScript bridge. */
data class Message(val payload: String)
