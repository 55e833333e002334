package login.biometric

/** Something that a biometric login reports to. */
interface BiometricLoginCallback
