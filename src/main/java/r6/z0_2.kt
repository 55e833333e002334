package r6

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand as x0_2
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow as c1_2

public interface z0_2 : SharingStarted {
    public fun a(count: c1_2<Int>): Flow<x0_2>

    override fun command(subscriptionCount: c1_2<Int>): Flow<x0_2> = a(subscriptionCount)

    public companion object {
        // ViewModelLookup passes this to stateIn as its sharing policy.
        public val b: z0_2 = a1_2()

        public val c: z0_2 = b1_2()
    }
}
