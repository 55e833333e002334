package login.biometric

/** Whether a login request is still waiting for its answer. */
data class LoginRequestState(val isPending: Boolean)
