/*
 * The first take() returns the value and later calls return null, even across threads.
 */
package tordelor.utils

import java.util.concurrent.atomic.AtomicBoolean

class OneShotValue<T>(val value: T){
    private val taken = AtomicBoolean(false)
    fun take(): T?{
        return if (taken.compareAndSet(false, true)) value else null
    }
}
