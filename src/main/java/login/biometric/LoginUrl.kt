package login.biometric

/** A login URL to fetch, and the return URL that overrides the one the server gives, if any. */
data class LoginUrl(val url: String, val overriddenReturnUrl: String? = null)
