/*
 * Turns the system location manager into a flow of results. Without fine or coarse permission, it
 * sends one failure and closes. Otherwise it sends the last known GPS fix if there is one, then
 * each GPS update, and it removes its listener when the collector stops.
 */
package app.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import location.LocationProvider
import location.LocationResult
import location.LocationSettings

/**
 * The location from the system's location manager, while the app holds a location permission;
 * without one, a single failure.
 */
class PermissionLocationProvider(private val context: Context) : LocationProvider {

    override fun locationUpdates(settings: LocationSettings): Flow<LocationResult?> = callbackFlow {
        // Either permission is enough.
        val permitted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        val manager = context.getSystemService(LocationManager::class.java)!!
        if (!permitted) {
            send(LocationResult.Failure("No location permission"))
            close()
        } else {
            // The listener uses trySend because a platform callback cannot suspend. If the flow's
            // buffer is full, that fix is dropped.
            val listener = LocationListener { trySend(LocationResult.Success(it)) }
            manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { send(LocationResult.Success(it)) }
            // Updates arrive on the main looper at settings.intervalMillis, with no minimum
            // distance between them.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, settings.intervalMillis, 0f, listener, Looper.getMainLooper())
            // Keeps the flow open until the collector cancels, for example after currentLocation's
            // first, and then unregisters the listener.
            awaitClose { manager.removeUpdates(listener) }
        }
    }
}
