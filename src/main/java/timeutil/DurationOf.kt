package timeutil

/**
 * The raw duration value of a millisecond amount: the amount shifted left by one, plus unit bit 1.
 */
fun durationOfMillis(normalMillis: Long): Long = (normalMillis shl 1) + 1

/**
 * The raw duration value of a nanosecond amount: the amount shifted left by one, with unit bit 0.
 */
fun durationOfNanos(normalNanos: Long): Long = normalNanos shl 1
