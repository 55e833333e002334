/*
 * Gives the last known location at once, or suspends for a fresh fix.
 */
package location

/** The device's location: the last one known, or a fix made now. */
interface LocationRequest {
    fun lastLocation(): LocationResult?

    suspend fun currentLocation(): LocationResult
}
