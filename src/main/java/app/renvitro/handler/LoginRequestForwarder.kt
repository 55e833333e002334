package app.renvitro.handler

/** The factory's biometric challenge builder, as the entry point names it. */
typealias LoginRequestForwarder = BiometricChallengeUiReference
