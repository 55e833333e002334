/*
 * Models a location outcome as either a platform Location or a failure reason.
 */
package location

import android.location.Location

/** A location fix, or why there is none. */
sealed class LocationResult {
    data class Success(val location: Location) : LocationResult()
    data class Failure(val reason: String) : LocationResult()
}
