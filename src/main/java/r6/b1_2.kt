package r6

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

/**
 * The lazy policy of z0_2: starts on the first subscriber and never stops, as SharingStarted.Lazily does.
 */
internal class b1_2 : z0_2 {
    override fun a(count: StateFlow<Int>): Flow<SharingCommand> = flow {
        var started = false
        count.collect { value ->
            if (value > 0 && !started) {
                started = true
                emit(SharingCommand.START)
            }
        }
    }
}
