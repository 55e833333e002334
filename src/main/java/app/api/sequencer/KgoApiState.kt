/*
 * Decodes the state polymorphically: its "type" key, "success" or "error", picks the subclass, as
 * the default class discriminator does.
 */
package app.api.sequencer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The general state that comes with every API answer: the URLs of the other API calls, or an error.
 */
@Serializable
sealed class KgoApiState {
    /**
     * All five URLs are required, so a success state lacking any one of them fails to decode
     * instead of yielding nulls.
     */
    @Serializable
    @SerialName("success")
    data class Success(
        val menusUrl: String,
        val menusVersion: String,
        val siteConfigUrl: String,
        val sitesUrl: String,
        val messagingRegistrationUrl: String,
    ) : KgoApiState()

    @Serializable
    @SerialName("error")
    data class Error(val error: ApiError) : KgoApiState()

    @Serializable
    data class ApiError(val code: Int, val message: String? = null)
}
