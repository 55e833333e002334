/*
 * Carries a messaging registration reply; every field is nullable, so readers must handle absent
 * values.
 */
package app.api.sequencer

data class MessagingRegistrationApiResponse(
    val deviceId: String?,
    val passKey: String?,
    val messagingUrl: String?,
    val appId: String?,
    val targetType: String?,
    val token: String?,
    val tokenExpires: Long?
)
