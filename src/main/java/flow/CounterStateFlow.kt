package flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow

class CounterStateFlow(initial: Int) : MutableSharedFlow<Int> by MutableSharedFlow(
        replay = 1, // how many values are replayed into the new collectors
        extraBufferCapacity = Int.MAX_VALUE - 1, // together with the replay slot the buffer holds Int.MAX_VALUE values
        onBufferOverflow = BufferOverflow.DROP_OLDEST // whenever buffer is full drop the oldest value
), StateFlow<Int> {
    init {
        // Fills the replay slot, so first() below never meets an empty cache.
        tryEmit(initial)
    }

    /**
     * Locked so reading and emitting form one step; two concurrent adds can't both read the same
     * previous value.
     */
    fun add(value: Int): Boolean = synchronized(this) {
        // the previous value of this StateFlow
        val before = replayCache.first()
        val after = before + value
        tryEmit(after)
    }

    // override StateFlow getter
    override val value: Int get() = synchronized(this) {
        replayCache.first()
    }
}
