/*
 * Caches the last location fix in preferences and fetches new fixes within a time limit.
 * currentLocation waits up to timeout milliseconds for the first non-null result from the
 * provider. When that result is a success, it stores the clock time and the coordinates.
 * lastLocation rebuilds a Location from those stored values while they are still fresh.
 */
package app.location

import android.content.SharedPreferences
import android.location.Location
import androidx.core.content.edit
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import location.LocationProvider
import location.LocationRequest
import location.LocationResult
import location.LocationSettings

/**
 * Location fixes from [provider], the last of them kept in preferences: a fix older than [timeout]
 * milliseconds by [lastUpdate]'s clock no longer counts, and a new fix is awaited at most that long.
 */
class LocationProviderLocationRepository(
    private val provider: LocationProvider,
    private val config: LocationSettings,
    private val timeout: Long,
    private val lastUpdate: () -> Long,
    private val preferences: () -> SharedPreferences,
) : LocationRequest {

    override fun lastLocation(): LocationResult? {
        val stored = preferences()
        val time = stored.getLong(TIME, -1L)
        // A stored time of -1 means there is no fix. With timeout 60000 and lastUpdate() at
        // 100000, a fix saved at 30000 is 70000 old and gives null, while one saved at 50000 is
        // returned.
        if (time < 0 || lastUpdate() - time > timeout) return null
        return LocationResult.Success(Location("stored").apply {
            // The coordinates are stored as raw double bits inside longs, because
            // SharedPreferences has no double type. fromBits restores them exactly.
            latitude = Double.fromBits(stored.getLong(LATITUDE, 0L))
            longitude = Double.fromBits(stored.getLong(LONGITUDE, 0L))
        })
    }

    override suspend fun currentLocation(): LocationResult {
        // On expiry, withTimeoutOrNull gives null, which becomes a Failure. filterNotNull skips
        // null emissions, and first stops collecting the provider's flow once one result arrives.
        val result = withTimeoutOrNull(timeout) { provider.locationUpdates(config).filterNotNull().first() }
            ?: return LocationResult.Failure("No location within $timeout ms")
        if (result is LocationResult.Success) {
            preferences().edit {
                // The saved time is the clock at the moment of saving, not the fix's own time. A
                // Failure leaves the stored fix as it was.
                putLong(TIME, lastUpdate())
                putLong(LATITUDE, result.location.latitude.toRawBits())
                putLong(LONGITUDE, result.location.longitude.toRawBits())
            }
        }
        return result
    }

    private companion object {
        const val TIME = "last-location-time"
        const val LATITUDE = "last-location-latitude"
        const val LONGITUDE = "last-location-longitude"
    }
}
