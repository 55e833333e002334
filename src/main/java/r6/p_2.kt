package r6

import kotlinx.coroutines.flow.Flow

/** A flow that passes its source's values on, as the modal content's refresh source goes through it. */
class p_2<T>(source: Flow<T>) : Flow<T> by source
