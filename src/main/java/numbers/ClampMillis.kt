package numbers

/**
 * Clamps a millisecond amount to the range a raw duration value can hold.
 */
fun clampMillis(millis: Long): Long = millis.coerceIn(-4611686018427387903L, 4611686018427387903L)
