/*
 * Does arithmetic and conversion on durations packed into one Long. The companion's functions take
 * raw values, drop the unit bit with shr 1 and rebuild results through durationOfNanos and
 * durationOfMillis. They keep sub-millisecond precision when a total is small enough and fall back
 * to whole, clamped milliseconds when it is not. INFINITE and NEG_INFINITE are the two raw values
 * that plus and toLongIn treat as unbounded.
 */
package duration

import numbers.clampMillis
import timeutil.durationOfMillis
import timeutil.durationOfNanos
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

// A raw value keeps the amount in its upper bits and the unit in its lowest bit (1 = milliseconds, 0 = nanoseconds).
class RawDuration : Comparable<RawDuration> {

    override fun compareTo(other: RawDuration): Int {
        return signum(0L)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is RawDuration)
            return false
        return true
    }

    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "0s"
    }

    companion object {
        @JvmField
        val INFINITE: Long = durationOfMillis(4611686018427387903L)

        @JvmField
        val NEG_INFINITE: Long = durationOfMillis(-4611686018427387903L)

        /**
         * Adds a millisecond amount and a nanosecond amount. For example, 5 ms plus 2_500_000 ns
         * gives 7 ms, then 7_500_000 ns.
         */
        @JvmStatic
        fun plusRaw(millis: Long, nanos: Long): Long {
            // Integer division truncates toward zero, so the remainder added back keeps the sign
            // of nanos.
            val nanosInMillis = nanos / 1_000_000
            // For example, 10 ms plus -2_500_000 ns gives nanosInMillis -2 and totalMillis 8. The
            // remainder of -500_000 then yields 7_500_000 ns.
            val totalMillis = millis + nanosInMillis
            // until excludes the upper bound, so a total of exactly 4611686018427 already takes
            // the millisecond branch.
            return if (totalMillis in -4611686018426L until 4611686018427L) {
                durationOfNanos(totalMillis * 1_000_000 + (nanos - nanosInMillis * 1_000_000))
            } else {
                // Out of range, the sum is kept in milliseconds and the sub-millisecond remainder
                // is dropped.
                durationOfMillis(clampMillis(totalMillis))
            }
        }

        @JvmStatic
        fun plus(rawValue: Long, other: Long): Long {
            // Two infinities of the same sign sum to that infinity. Opposite signs throw, and any
            // finite addend is absorbed.
            if (isInfinite(rawValue)) {
                // The xor of two values is negative exactly when their sign bits differ. For
                // example, INFINITE plus 5 ms returns INFINITE.
                if (!isInfinite(other) || (rawValue xor other) >= 0L)
                    return rawValue
                else
                    throw IllegalArgumentException("Summing infinite durations of different signs yields an undefined result.")
            } else if (isInfinite(other))
                // A finite rawValue plus an infinite other yields other, whatever its sign.
                return other

            val result: Long
            // The lowest bit is the unit. When both units match, the amounts add directly after
            // shifting that bit off.
            if ((rawValue.toInt() and 1) == (other.toInt() and 1)) {
                // shr is arithmetic, so negative amounts keep their sign after the unit bit is
                // dropped.
                val sum = (rawValue shr 1) + (other shr 1)
                result = if (isInNanos(rawValue)) {
                    // A nanosecond sum outside this range is divided down to whole milliseconds,
                    // truncating toward zero.
                    if (sum in -4611686018426999999L until 4611686018427000000L)
                        durationOfNanos(sum)
                    else
                        durationOfMillis(sum / 1_000_000)
                } else {
                    if (sum in -4611686018426L until 4611686018427L)
                        // For example, 2 ms plus 3 ms sums to 5, which is stored back as 5_000_000
                        // ns, so small millisecond sums come out in nanoseconds.
                        durationOfNanos(sum * 1_000_000)
                    else
                        durationOfMillis(clampMillis(sum))
                }
            } else {
                // With mixed units, the millisecond operand always goes first into plusRaw.
                result = if (isInMillis(rawValue))
                    // A nanosecond rawValue with a millisecond other takes the second branch,
                    // which swaps their amounts.
                    plusRaw(rawValue shr 1, other shr 1)
                else
                    plusRaw(other shr 1, rawValue shr 1)
            }
            return result
        }

        @JvmStatic
        fun toLongIn(rawValue: Long, unit: DurationUnit): Long = when (rawValue) {
            // Infinities map to the Long extremes instead of being converted.
            INFINITE -> Long.MAX_VALUE
            NEG_INFINITE -> Long.MIN_VALUE
            else -> {
                // The unit bit picks the source unit. For example, a 3 ms value asked for in
                // MICROSECONDS gives 3_000.
                val sourceUnit = if (isInNanos(rawValue)) DurationUnit.NANOSECONDS else DurationUnit.MILLISECONDS
                // TimeUnit.convert truncates toward zero and saturates on overflow. For example,
                // 1_500_000 ns in milliseconds is 1.
                unit.toTimeUnit().convert(rawValue shr 1, sourceUnit.toTimeUnit())
            }
        }

        @JvmStatic
        fun signum(rawValue: Long): Int {
            val bits = rawValue xor 0L
            if (bits >= 0L && (bits.toInt() and 1) != 0) {
                val unitDiff = (rawValue.toInt() and 1) - (0L.toInt() and 1)
                return if (isNegative(rawValue)) -unitDiff else unitDiff
            }
            return when {
                rawValue < 0L -> -1
                rawValue == 0L -> 0
                else -> 1
            }
        }

        @JvmStatic
        fun isInMillis(b: Long) = (b.toInt() and 1) == 1

        @JvmStatic
        fun isInNanos(b: Long) = (b.toInt() and 1) == 0

        @JvmStatic
        fun isInfinite(b: Long) = b == INFINITE || b == NEG_INFINITE

        @JvmStatic
        fun isNegative(b: Long) = b < 0L
    }
}
