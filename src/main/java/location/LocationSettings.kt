package location

/** How often a location request wants a new fix. */
data class LocationSettings(val intervalMillis: Long = 60_000L)
