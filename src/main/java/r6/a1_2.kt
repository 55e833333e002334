package r6

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf

/**
 * The eager policy of z0_2: starts at once and never stops, as SharingStarted.Eagerly does.
 */
internal class a1_2 : z0_2 {
    override fun a(count: StateFlow<Int>): Flow<SharingCommand> = flowOf(SharingCommand.START)
}
