package provider

/** Gives a string when it is asked for it, as the links read their app URL, base URL and application id. */
fun interface ValueProvider : () -> String
