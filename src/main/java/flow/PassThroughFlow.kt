package flow

import kotlinx.coroutines.flow.Flow

/** A flow that passes its source's values on, as the modal content's refresh source goes through it. */
class PassThroughFlow<T>(source: Flow<T>) : Flow<T> by source
