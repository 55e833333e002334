package app.api.sequencer

import kotlinx.serialization.Serializable

/**
 * The answer to messaging registration, for the device id the request carried.
 */
@Serializable
data class KgoRegisterResponse(val deviceId: String? = null, val registered: Boolean = false)
