package logtag

/** A log tag for [name], cut to the 23 characters the platform log accepts. */
fun createLogTag(name: String): String = name.take(23)
