package app.renvitro.handler

/** The second suspending activity lookup, as the entry point names it. */
typealias IntentActivityProvider = GetActivityReferenceCopy
