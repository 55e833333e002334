/*
 * Declares a Flow of location results shaped by the given settings.
 */
package location

import kotlinx.coroutines.flow.Flow

/** The device's location as it changes. */
interface LocationProvider {
    fun locationUpdates(settings: LocationSettings): Flow<LocationResult?>
}
