package app.renvitro.handler

/** What the biometric challenge hands its fallback when the challenge fails: the URL to sign out with. */
typealias FailEvent = String
