package app.api.sequencer

/** How a hello request went. */
sealed interface RequestStatus

/** A hello request that was answered with [value]. */
data class RequestSuccess(val value: Any?) : RequestStatus

/** The status of a hello request, as the hello filters name it. */
typealias HelloRequestStatus = RequestStatus
