/*
 * Authentication state that kotlinx.serialization can encode and decode; only the three strings
 * are nullable.
 */
package app.api.sequencer

import kotlinx.serialization.Serializable

@Serializable
data class Authentication(
    val isRequired: Boolean,
    val isAuthenticated: Boolean,
    val authority: String?,
    val authUrl: String?,
    val authFailureUrl: String?
)
