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
)
