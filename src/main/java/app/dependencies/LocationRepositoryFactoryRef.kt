/*
 * Builds a new location repository on each call from the owner's location provider, the given
 * settings and timeout, a wall-clock timestamp source and the app preferences.
 */
package app.dependencies

import app.location.LocationProviderLocationRepository
import location.LocationSettings

class LocationRepositoryFactoryRef(private val owner: EntryPointDependenciesImpl) : (LocationSettings, Long) -> LocationProviderLocationRepository {
    override fun invoke(config: LocationSettings, timeout: Long): LocationProviderLocationRepository {
        val lastUpdate = TimestampRef(owner)
        return LocationProviderLocationRepository(owner.locationProvider, config, timeout, lastUpdate, SharedPreferencesProvider)
    }
}
