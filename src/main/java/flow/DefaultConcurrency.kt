/*
 * Exposes a concurrency value fixed at 0; loading the object calls the coroutines library's
 * internal systemProp, which throws on a property value that isn't a number of at least 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package flow

import kotlinx.coroutines.internal.systemProp

object DefaultConcurrency {
    /**
     * Always 0, whatever value the system property below holds.
     */
    @JvmField
    val value: Int = 0

    init {
        // The property is read and range-checked, but its value is not kept.
        systemProp("kotlinx.coroutines.flow.defaultConcurrency", 16, 1, Int.MAX_VALUE)
    }
}
