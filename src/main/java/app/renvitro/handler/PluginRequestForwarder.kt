package app.renvitro.handler

/** The factory's nullable activity lookup, as the entry point names it. */
typealias PluginRequestForwarder = ActivityLookupFunction
