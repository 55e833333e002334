package app.api.sequencer

import kotlinx.serialization.Serializable

/**
 * A login answer: the user, what it does to the session, the logout token and the user's data.
 */
@Serializable
data class LoginApiResponse(
    val userId: String? = null,
    val action: ActionCode,
    val token: String? = null,
    val lockTimeout: Long? = null,
    val attributes: Map<String, String> = emptyMap(),
    val apiUrl: String? = null,
    val flags: List<String> = emptyList(),
    // 1: the user's authentication is required; 2: the biometric login is asked for.
    val status: Int = 0,
    // Set when the answer brings a session token to cache for the biometric login.
    val flag: Boolean = false,
    // The login URL that a later cached-token login fetches again.
    val sessionToken: String? = null,
)
