package app.renvitro.handler

/** The suspending activity lookup that the browser handler awaits, as the entry point names it. */
typealias BrowserActivityProvider = GetActivityReference
